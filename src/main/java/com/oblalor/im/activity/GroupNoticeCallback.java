/*
 * Completes a change to a group's message notification switch. On code 0 the requested policy is
 * saved to the local group record through GroupDao. On any failure the switch is set to the
 * opposite of the requested status, undoing the change, and a toast explains why.
 */
package com.oblalor.im.activity;

import android.content.ContentValues;
import android.content.Intent;

import com.oblalor.im.callback.ActionHandler;
import com.oblalor.im.util.GroupDao;

/**
 * 群通知设置的结果回调，失败时把开关恢复原状
 */
final class GroupNoticeCallback implements ActionHandler {
    /**
     * Listener that sent the request; it gives access to the group page and its switch.
     */
    final GroupNoticeToggleListener listener;
    /**
     * Requested state: true is stored as msg_receive_policy 1, false as 0.
     */
    final boolean status;

    GroupNoticeCallback(GroupNoticeToggleListener listener, boolean status) {
        this.listener = listener;
        this.status = status;
    }

    @Override
    public final void handleAction(Intent data, Object... args) {
        // The progress dialog is closed on every result, before the code is checked.
        listener.activity.dismissProgressDialog();
        final int code = data.getIntExtra("data_code", -1);
        if (code == 0) {
            ContentValues values = new ContentValues();
            values.put("msg_receive_policy", status ? 1 : 0);
            GroupDao.updateGroupById(listener.activity.context, listener.activity.groupId, values, false);
        } else if (code == -1) {
            listener.activity.messagePolicyItem.setChecked(!status);
            listener.activity.showToast("网络错误，请重试");
        } else {
            listener.activity.messagePolicyItem.setChecked(!status);
            listener.activity.showToast(data.getStringExtra("data_message"));
        }
    }
}
