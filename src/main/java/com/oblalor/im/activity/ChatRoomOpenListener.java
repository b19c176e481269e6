/*
 * Opens the profile screen of the user in the current conversation, using currentTalk's userId.
 * currentTalk must be set before any click.
 */
package com.oblalor.im.activity;

import android.view.View;

import com.oblalor.common.ActivityLauncher;

final class ChatRoomOpenListener implements View.OnClickListener {
    final IMChatRoomActivity activity;

    ChatRoomOpenListener(IMChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ActivityLauncher.startUserInfo(this.activity, this.activity.currentTalk.userId);
    }
}
