/*
 * Closes the chat room in three steps: it marks the room as exited, hides the soft keyboard tied
 * to the message field, then finishes the activity.
 */
package com.oblalor.im.activity;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ChatRoomCloseClickListener implements View.OnClickListener {
    final IMChatRoomActivity activity;

    ChatRoomCloseClickListener(IMChatRoomActivity iMChatRoomActivity) {
        this.activity = iMChatRoomActivity;
    }

    @Override
    public final void onClick(View view) {
        IMChatRoomActivity.markExited(this.activity, true);
        ((InputMethodManager) this.activity.getSystemService("input_method")).hideSoftInputFromWindow(this.activity.messageEditText.getApplicationWindowToken(), 0);
        this.activity.finish();
    }
}
