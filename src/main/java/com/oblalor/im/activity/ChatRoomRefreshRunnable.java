package com.oblalor.im.activity;

final class ChatRoomRefreshRunnable implements Runnable {
    final IMChatRoomActivity.SendCallback callback;

    ChatRoomRefreshRunnable(IMChatRoomActivity.SendCallback sendCallback) {
        this.callback = sendCallback;
    }

    @Override
    public final void run() {
        IMChatRoomActivity.access$1500(this.callback.this$0);
        this.callback.this$0.chatAdapter.notifyDataSetChanged();
        this.callback.this$0.chatListView.setSelection(this.callback.this$0.chatAdapter.getCount() - 1);
    }
}
