/*
 * Handles the result of a request to join a group: the progress dialog is closed first, then
 * success, network failure or the server's message is shown as a toast. A missing data_code extra
 * reads as -1 and is reported as a network error.
 */
package com.oblalor.im.activity;

import android.content.Intent;

import com.oblalor.im.callback.ActionHandler;

/**
 * 申请入群的结果回调
 */
final class GroupApplyCallback implements ActionHandler {
    final GroupViewActivity activity;

    GroupApplyCallback(GroupViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleAction(Intent data, Object... args) {
        activity.dismissProgressDialog();
        final int code = data.getIntExtra("data_code", -1);
        if (code == 0) {
            // authType 1 means the join waits for approval, so group info is reloaded only for
            // other types, where the user is already in.
            if (activity.groupInfo.authType != 1) {
                activity.showToast("申请成功，可以进行聊天啦~");
                activity.requestGroupInfo(activity.groupId);
            } else {
                activity.showToast("申请成功，请等待管理员审核！");
            }
        } else if (code == -1) {
            activity.showToast("网络错误，请重试");
        } else {
            activity.showToast(data.getStringExtra("data_message"));
        }
    }
}
