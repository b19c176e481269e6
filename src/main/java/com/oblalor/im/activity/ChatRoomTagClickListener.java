/*
 * Sends one quick reply when clicked: the position captured at construction indexes the adapter's
 * quickMsgs array, and the owner's sendQuickReply sends that text.
 */
package com.oblalor.im.activity;

import android.view.View;

final class ChatRoomTagClickListener implements View.OnClickListener {
    final IMChatRoomActivity.QuickMsgAdapter adapter;
    final int position;

    ChatRoomTagClickListener(IMChatRoomActivity.QuickMsgAdapter quickMsgAdapter, int i) {
        this.adapter = quickMsgAdapter;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.owner.sendQuickReply(this.adapter.quickMsgs[this.position]);
    }
}
