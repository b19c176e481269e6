/*
 * Handler for the chat room. For message code 2 it reloads the messages and refreshes the adapter,
 * but only when an adapter exists. Every message, whatever its code, is then passed on to the base
 * handler.
 */
package com.oblalor.im.activity;

import android.os.Handler;
import android.os.Message;

final class ChatRoomHandler extends Handler {
    final IMChatRoomActivity activity;

    ChatRoomHandler(IMChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                if (this.activity.chatAdapter != null) {
                    this.activity.loadMessages();
                    this.activity.chatAdapter.notifyDataSetChanged();
                    break;
                }
                break;
        }
        super.handleMessage(msg);
    }
}
