/*
 * Handles the result of removing a friend: the progress dialog is closed in every case, and status
 * 0 shows a success toast and finishes the activity.
 */
package com.oblalor.im.activity;

import android.content.Intent;

import com.oblalor.im.callback.ActionHandler;

/**
 * 解除好友的结果
 */
final class UserInfoDeleteResultReceiver implements ActionHandler {
    final UserInfoActivity activity;

    UserInfoDeleteResultReceiver(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleAction(Intent intent, Object... extra) {
        activity.dismissProgressDialog();
        int statusCode = intent.getIntExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
        String errorMsg = intent.getStringExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUS_ERROR_REASON");
        if (statusCode == 0) {
            activity.showToast("解除好友关系成功");
            activity.finish();
        } else if (statusCode == 1) {
            activity.showToast(errorMsg);
        } else if (statusCode == 2) {
            activity.showToast(errorMsg);
        }
    }
}
