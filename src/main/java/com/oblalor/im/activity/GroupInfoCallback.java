/*
 * Applies a fetched group profile to the group page. On code 0 the GroupInfo arrives as the first
 * extra argument and is stored before bindGroupInfo runs, which reads it. On failure a toast is
 * shown and the page closes unless the user is a group member.
 */
package com.oblalor.im.activity;

import android.content.Intent;

import com.oblalor.im.callback.ActionHandler;
import com.oblalor.model.GroupInfo;

/**
 * 群资料请求的结果回调
 */
final class GroupInfoCallback implements ActionHandler {
    final GroupViewActivity activity;

    GroupInfoCallback(GroupViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleAction(Intent data, Object... args) {
        activity.dismissProgressDialog();
        final int code = data.getIntExtra("data_code", -1);
        if (code == 0) {
            // A null result leaves the current groupInfo and the view unchanged.
            if (args[0] == null) {
                return;
            }
            GroupInfo info = (GroupInfo) args[0];
            if (info != null) {
                activity.showContent();
            }
            activity.groupInfo = info;
            activity.bindGroupInfo();
        } else if (code == -1) {
            activity.showToast("网络错误，请重试");
            // A failed load leaves members on the page with their previous data and closes it for
            // everyone else.
            if (!activity.isGroupMember()) {
                activity.finish();
            }
        } else {
            activity.showToast(data.getStringExtra("data_message"));
            if (!activity.isGroupMember()) {
                activity.finish();
            }
        }
    }
}
