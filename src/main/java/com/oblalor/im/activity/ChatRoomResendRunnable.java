/*
 * Holds one GroupMessage with the SendCallback whose owner is the chat room, and appends that
 * message to the room through IMChatRoomActivity.appendMessage when run.
 */
package com.oblalor.im.activity;

import com.oblalor.model.GroupMessage;

final class ChatRoomResendRunnable implements Runnable {
    final IMChatRoomActivity.SendCallback callback;
    final GroupMessage message;

    ChatRoomResendRunnable(IMChatRoomActivity.SendCallback sendCallback, GroupMessage groupMessage) {
        this.callback = sendCallback;
        this.message = groupMessage;
    }

    @Override
    public final void run() {
        IMChatRoomActivity.appendMessage(this.callback.owner, this.message);
    }
}
