/*
 * Receives the result of a friend request: the progress dialog is closed first, then a toast is
 * chosen by the status code in the intent.
 */
package com.oblalor.im.activity;

import android.content.Intent;

import com.oblalor.im.callback.ActionHandler;

/**
 * 申请加好友的结果
 */
final class UserInfoAddResultReceiver implements ActionHandler {
    final UserInfoActivity activity;

    UserInfoAddResultReceiver(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleAction(Intent intent, Object... extra) {
        activity.dismissProgressDialog();
        // A missing code reads as -1 and matches no branch, so only the dialog closes; codes 0 and
        // 3 show fixed success texts, while 1 and 2 show the error reason from the intent.
        int statusCode = intent.getIntExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
        String errorMsg = intent.getStringExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUS_ERROR_REASON");
        if (statusCode == 0) {
            activity.showToast("申请加好友成功，请等待该用户通过");
        } else if (statusCode == 3) {
            activity.showToast("申请加好友成功");
        } else if (statusCode == 1) {
            activity.showToast(errorMsg);
        } else if (statusCode == 2) {
            activity.showToast(errorMsg);
        }
    }
}
