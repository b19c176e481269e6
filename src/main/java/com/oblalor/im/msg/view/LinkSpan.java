/*
 * Clickable span for a URL inside a text message. A click opens the URL in the cached web view
 * activity and records two analytics events, gated by the owning view's clickable flag.
 */
package com.oblalor.im.msg.view;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.oblalor.android.GJApplication;
import com.oblalor.im.activity.BaseActivity;
import com.oblalor.im.activity.CacheWebViewActivity;
import com.oblalor.im.util.AnalyticsUtil;
import com.umeng.analytics.MobclickAgent;

final class LinkSpan extends ClickableSpan {
    final String url;
    final BaseActivity activity;
    final TextMessageView owner;

    LinkSpan(TextMessageView owner, BaseActivity activity, String url) {
        this.owner = owner;
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void onClick(View widget) {
        // When clickable is false this click opens nothing. Either way the flag is set back to
        // true afterwards, so a suppressed click affects only one tap.
        if (owner.clickable) {
            MobclickAgent.onEvent(GJApplication.getInstance(), "im_userdetail_text_link");
            Intent intent = new Intent(activity, CacheWebViewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("URL", url);
            activity.startActivity(intent);
            AnalyticsUtil.recordStat(12019, url);
        }
        owner.clickable = true;
    }
}
