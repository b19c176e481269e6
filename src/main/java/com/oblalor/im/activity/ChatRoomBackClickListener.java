/*
 * Sends a press on a chat-room button to the activity's own back handling, so onBackPressed
 * decides what happens.
 */
package com.oblalor.im.activity;

import android.view.View;

final class ChatRoomBackClickListener implements View.OnClickListener {
    final IMChatRoomActivity activity;

    ChatRoomBackClickListener(IMChatRoomActivity iMChatRoomActivity) {
        this.activity = iMChatRoomActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
