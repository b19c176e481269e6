/*
 * Turns the result of an invite-friend request into a toast. Code 0 means success. A missing code
 * falls back to -1 and shows a network-error toast. Code 42304, and any other code, shows the
 * server's data_message.
 */
package com.oblalor.im.activity;

import android.content.Intent;

import com.oblalor.im.callback.ActionHandler;

final class InviteFriendResultCallback implements ActionHandler {
    final IMChatRoomActivity activity;

    InviteFriendResultCallback(IMChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleAction(Intent intent, Object... extras) {
        // -1 is the value used when the intent has no data_code extra.
        int code = intent.getIntExtra("data_code", -1);
        String message;
        if (code == 0) {
            this.activity.showToast("邀请好友成功");
        } else if (code == 42304) {
            this.activity.showToast(intent.getStringExtra("data_message"));
        } else if (code == -1) {
            this.activity.showToast("网络错误，请重试");
        } else {
            message = intent.getStringExtra("data_message");
            this.activity.showToast(message);
        }
    }
}
