/*
 * Handles the block request's result: the progress dialog is closed in every case, and on status 0
 * a toast is shown, the activity is marked blocked and then finished.
 */
package com.oblalor.im.activity;

import android.content.Intent;

import com.oblalor.im.callback.ActionHandler;

final class UserInfoBlockResultReceiver implements ActionHandler {
    final UserInfoActivity activity;

    UserInfoBlockResultReceiver(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleAction(Intent intent, Object... extra) {
        activity.dismissProgressDialog();
        int statusCode = intent.getIntExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
        String errorMsg = intent.getStringExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUS_ERROR_REASON");
        if (statusCode == 0) {
            activity.showToast("拉黑成功");
            activity.isBlocked = true;
            activity.finish();
        } else if (statusCode == 1) {
            activity.showToast(errorMsg);
        } else if (statusCode == 2) {
            activity.showToast(errorMsg);
        }
    }
}
