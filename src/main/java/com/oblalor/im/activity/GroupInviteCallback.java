/*
 * Reports the result of inviting friends into a group as a toast; no progress dialog is closed
 * here.
 */
package com.oblalor.im.activity;

import android.content.Intent;

import com.oblalor.im.callback.ActionHandler;

/**
 * 邀请好友入群的结果回调
 */
final class GroupInviteCallback implements ActionHandler {
    final GroupViewActivity activity;

    GroupInviteCallback(GroupViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleAction(Intent data, Object... args) {
        // A missing data_code extra reads as -1 and is shown as a network error.
        final int code = data.getIntExtra("data_code", -1);
        if (code == 0) {
            activity.showToast("邀请好友成功");
        } else if (code == 42304) {
            activity.showToast(data.getStringExtra("data_message"));
        } else if (code == -1) {
            activity.showToast("网络错误，请重试");
        } else {
            activity.showToast(data.getStringExtra("data_message"));
        }
    }
}
