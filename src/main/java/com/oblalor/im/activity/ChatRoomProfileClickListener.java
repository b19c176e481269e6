/*
 * Opens the group view screen for the current talk's userId when clicked, with the chat room
 * activity as the launching context.
 */
package com.oblalor.im.activity;

import android.view.View;

import com.oblalor.common.ActivityLauncher;

final class ChatRoomProfileClickListener implements View.OnClickListener {
    final IMChatRoomActivity activity;

    ChatRoomProfileClickListener(IMChatRoomActivity iMChatRoomActivity) {
        this.activity = iMChatRoomActivity;
    }

    @Override
    public final void onClick(View view) {
        ActivityLauncher.startGroupView(this.activity, this.activity.currentTalk.userId);
    }
}
