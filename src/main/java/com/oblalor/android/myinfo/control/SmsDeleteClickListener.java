/*
 * Checks the SIM state before asking the activity to send the delete SMS; without a ready SIM only
 * a toast appears.
 */
package com.oblalor.android.myinfo.control;

import android.view.View;

/**
 * Deletes the post by an SMS with its delete code; a phone without a usable SIM card cannot.
 */
final class SmsDeleteClickListener implements View.OnClickListener {

    final MemberCenterPostContentActivity activity;

    SmsDeleteClickListener(MemberCenterPostContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.isSimReady()) {
            activity.sendDeleteSms();
        } else {
            activity.showToast("SIM卡不可用，无法短信删除");
        }
    }
}
