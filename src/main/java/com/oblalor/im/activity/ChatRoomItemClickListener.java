/*
 * Item-click listener for the chat room whose handler takes no action, so tapping a row changes
 * nothing.
 */
package com.oblalor.im.activity;

import android.view.View;
import android.widget.AdapterView;

final class ChatRoomItemClickListener implements AdapterView.OnItemClickListener {
    final IMChatRoomActivity activity;

    ChatRoomItemClickListener(IMChatRoomActivity iMChatRoomActivity) {
        this.activity = iMChatRoomActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
    }
}
