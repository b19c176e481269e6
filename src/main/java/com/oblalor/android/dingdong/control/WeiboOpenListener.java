/*
 * Click listener on the about screen that logs an event and then opens a fixed web address through
 * a plain ACTION_VIEW intent, so the system picks the app that handles it.
 */
package com.oblalor.android.dingdong.control;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.oblalor.android.lib.util.Logger;

final class WeiboOpenListener implements View.OnClickListener {

    final AboutScreenActivity activity;

    WeiboOpenListener(AboutScreenActivity aboutScreenActivity) {
        this.activity = aboutScreenActivity;
    }

    @Override
    public final void onClick(View view) {
        Logger.info("text", "ganjiBlogHtml");
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("http://weibo.example/official"));
        this.activity.startActivity(intent);
    }
}
