/*
 * Refreshes the owning chat room after a send and scrolls to the last row. For two specific error
 * codes in the message body, it also shows that body's errorDetail as a toast.
 */
package com.oblalor.im.activity;

import com.oblalor.im.util.ToastUtil;
import com.oblalor.model.GroupMessage;

final class ChatRoomSendResultRunnable implements Runnable {
    final IMChatRoomActivity.SendCallback callback;
    final GroupMessage message;

    ChatRoomSendResultRunnable(IMChatRoomActivity.SendCallback sendCallback, GroupMessage groupMessage) {
        this.callback = sendCallback;
        this.message = groupMessage;
    }

    @Override
    public final void run() {
        IMChatRoomActivity.access$1500(this.callback.owner);
        this.callback.owner.chatListView.setSelection(this.callback.owner.chatAdapter.getCount() - 1);
        this.callback.owner.chatAdapter.notifyDataSetChanged();
        // A null message or body skips the toast, and any other error code produces no toast.
        if (this.message != null && this.message.msgBody != null && (this.message.msgBody.errorCode == 41208 || this.message.msgBody.errorCode == 41203)) {
            ToastUtil.showToast(this.message.msgBody.errorDetail);
        }
    }
}
