/*
 * Callback for a greeting request's result: the progress dialog is always cleared first, then one
 * of two toasts is chosen from the Intent's status extras.
 */
package com.oblalor.im.activity;

import android.content.Intent;

import com.oblalor.im.callback.ActionHandler;

/**
 * 打招呼的结果: 成功时提示, 失败时显示服务器给的原因
 */
final class GreetingResultHandler implements ActionHandler {
    final UserInfoActivity activity;

    GreetingResultHandler(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleAction(Intent intent, Object... extra) {
        activity.dismissProgressDialog();
        // A missing status code defaults to -1 and counts as failure; both extra keys must match
        // the sender's strings exactly or every result looks like a failure.
        if (intent.getIntExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_CODE", -1) == 0) {
            activity.showToast("打招呼成功");
        } else {
            activity.showToast(intent.getStringExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUS_ERROR_REASON"));
        }
    }
}
