/*
 * Redraws the chat room owned by a SendCallback: it calls access$1500 on the owner, notifies the
 * adapter, then scrolls to the last row.
 */
package com.oblalor.im.activity;

final class ChatRoomRefreshRunnable implements Runnable {
    final IMChatRoomActivity.SendCallback callback;

    ChatRoomRefreshRunnable(IMChatRoomActivity.SendCallback sendCallback) {
        this.callback = sendCallback;
    }

    @Override
    public final void run() {
        IMChatRoomActivity.access$1500(this.callback.owner);
        this.callback.owner.chatAdapter.notifyDataSetChanged();
        this.callback.owner.chatListView.setSelection(this.callback.owner.chatAdapter.getCount() - 1);
    }
}
