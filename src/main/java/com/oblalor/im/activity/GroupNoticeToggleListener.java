/*
 * Turns a group-notice toggle change into an asynchronous settings request: it shows a cancelable
 * progress dialog, then registers an action Intent carrying the group id and new status with a
 * callback that also receives that status.
 */
package com.oblalor.im.activity;

import android.content.Intent;

import com.oblalor.im.msg.view.ShowToggleItem;

/**
 * 群通知开关
 */
final class GroupNoticeToggleListener implements ShowToggleItem.OnToggleListener {

    final GroupSettingsActivity activity;

    GroupNoticeToggleListener(GroupSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onToggle(boolean status) {
        activity.showCancelableProgress("修改设置中...");
        Intent data = new Intent();
        data.setAction("com.oblalor.im.logic.ClusterLogic.action.setGroupNotice");
        data.putExtra("groupId", activity.groupId);
        // The boolean is sent as an int, 1 for on and 0 for off.
        data.putExtra("status", status ? 1 : 0);
        activity.registerAction(data, new GroupNoticeCallback(this, status));
    }
}
