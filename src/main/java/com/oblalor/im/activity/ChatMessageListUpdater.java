/*
 * Defers a call to showNewMessages with a message list captured at construction, so the update can
 * be posted and run later.
 */
package com.oblalor.im.activity;

import java.util.List;

final class ChatMessageListUpdater implements Runnable {
    final IMChatRoomActivity activity;
    final List messages;

    ChatMessageListUpdater(IMChatRoomActivity activity, List messages) {
        this.activity = activity;
        this.messages = messages;
    }

    @Override
    public final void run() {
        this.activity.showNewMessages(this.messages);
    }
}
