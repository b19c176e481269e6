package com.oblalor.android.control;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblalor.android.lib.login.LoginHelper;

/**
 * "ShareActivity_Msg": a share of the post went out. During a share festival the sharer may claim
 * the prize, after logging in (request 6) when needed.
 */
final class ShareResultReceiver extends BroadcastReceiver {
    final BaseDetailActivity activity;

    ShareResultReceiver(BaseDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // the detail reply's keys are on the post, "share_festival_info" among them during a festival
        if (!"share_success".equals(intent.getStringExtra("result")) || activity.post == null
                || activity.post.getValue("share_festival_info").length() == 0 || activity.isFinishing()) {
            return;
        }
        // When logged in, the prize step runs at once through onActivityResult with request 6 and
        // no data.
        if (LoginHelper.isLoggedIn(activity)) {
            activity.onActivityResult(6, Activity.RESULT_OK, null);
        } else {
            // Otherwise login comes first; its result under request 6 leads to the same step.
            activity.startActivityForResult(new Intent(activity, GJLifeLoginActivity.class), 6);
        }
    }
}
