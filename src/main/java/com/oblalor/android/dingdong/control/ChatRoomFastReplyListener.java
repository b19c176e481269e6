/*
 * Opens the fast-reply screen from the chat room when clicked, starting it for a result with
 * request code 55, so any result returns to the chat room activity's onActivityResult under that
 * code.
 */
package com.oblalor.android.dingdong.control;

import android.content.Intent;
import android.view.View;

final class ChatRoomFastReplyListener implements View.OnClickListener {
    final DingDongIMChatRoomActivity activity;

    ChatRoomFastReplyListener(final DingDongIMChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        final Intent intent = new Intent(this.activity, DingDongFastReplyActivity.class);
        this.activity.startActivityForResult(intent, 55);
    }
}
