/*
 * On each content change delivered on the given handler, re-reads whether the current talk's
 * userId is a friend and stores the result in the activity's isFriend field.
 */
package com.oblalor.im.activity;

import android.database.ContentObserver;
import android.os.Handler;

import com.oblalor.im.util.FriendRelationUtil;

final class ChatRoomContentObserver extends ContentObserver {
    final IMChatRoomActivity activity;

    ChatRoomContentObserver(IMChatRoomActivity iMChatRoomActivity, Handler handler) {
        super(handler);
        this.activity = iMChatRoomActivity;
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        this.activity.isFriend = FriendRelationUtil.isFriend(this.activity.getBaseContext(), this.activity.currentTalk.userId);
        // Switches to text mode, passing false, only when it is not already active and the user is
        // not a friend.
        if (!this.activity.textMode && !this.activity.isFriend) {
            this.activity.switchToText(false);
        }
    }
}
