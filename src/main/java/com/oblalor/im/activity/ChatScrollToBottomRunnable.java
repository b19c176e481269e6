/*
 * Posted by the keyboard-state callback to move the chat list to its end later. It reads
 * chatAdapter when it runs, so the adapter must be non-null by then.
 */
package com.oblalor.im.activity;

final class ChatScrollToBottomRunnable implements Runnable {
    final ChatKeyboardStateListener listener;

    ChatScrollToBottomRunnable(ChatKeyboardStateListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.listener.activity.chatListView.setSelection(this.listener.activity.chatAdapter.getCount());
    }
}
