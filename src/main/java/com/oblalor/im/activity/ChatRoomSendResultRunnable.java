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
        IMChatRoomActivity.access$1500(this.callback.this$0);
        this.callback.this$0.chatListView.setSelection(this.callback.this$0.chatAdapter.getCount() - 1);
        this.callback.this$0.chatAdapter.notifyDataSetChanged();
        // Only codes 41208 and 41203 show the server's message as a toast. Other failures just
        // refresh the list.
        if (this.message != null && this.message.msgBody != null && (this.message.msgBody.code == 41208 || this.message.msgBody.code == 41203)) {
            ToastUtil.showToast(this.message.msgBody.message);
        }
    }
}
