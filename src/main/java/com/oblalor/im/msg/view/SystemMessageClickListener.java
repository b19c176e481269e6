/*
 * Opens the link of a template system message when its item is tapped. Template type 1 starts
 * GroupRecommendActivity with the url extra and logs code 12036 to the crash reporter. Every other
 * type opens the URL as an HTML5 page titled with the message title.
 */
package com.oblalor.im.msg.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.oblalor.android.GJApplication;
import com.oblalor.common.ActivityLauncher;
import com.oblalor.im.activity.GroupRecommendActivity;

final class SystemMessageClickListener implements View.OnClickListener {
    final SystemMessageView systemMessageView;

    SystemMessageClickListener(SystemMessageView systemMessageView) {
        this.systemMessageView = systemMessageView;
    }

    @Override
    public final void onClick(View view) {
        if (this.systemMessageView.message.templateType == 1) {
            final Context context = this.systemMessageView.activity;
            final String url = this.systemMessageView.message.url;
            final Intent intent = new Intent(context, GroupRecommendActivity.class);
            intent.putExtra("url", url);
            context.startActivity(intent);
            GJApplication.getCrashReporter().logCode(12036);
            return;
        }
        final int templateType = this.systemMessageView.message.templateType;
        ActivityLauncher.startHtml5Page(this.systemMessageView.activity, this.systemMessageView.message.title, this.systemMessageView.message.url);
    }
}
