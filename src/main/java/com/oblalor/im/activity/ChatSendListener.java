/*
 * Sends the typed text when tapped. It hides the send button and restores the voice button first.
 * Empty input and input rejected by isBlank each get their own toast; any other text is sent and
 * the input is cleared.
 */
package com.oblalor.im.activity;

import android.text.TextUtils;
import android.view.View;

import com.oblalor.android.R;

final class ChatSendListener implements View.OnClickListener {
    final IMChatRoomActivity activity;

    ChatSendListener(IMChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.sendButton.setVisibility(View.GONE);
        this.activity.setVoiceButtonHidden(false);
        String text = this.activity.messageEditText.getText().toString();
        if (TextUtils.isEmpty(text)) {
            this.activity.showToast("发送内容不能为空。");
        } else if (IMChatRoomActivity.isBlank(this.activity, text)) {
            this.activity.showToast(this.activity.getResources().getString(R.string.string_send_huan_hang));
        } else {
            this.activity.sendText(text);
            // Clearing the input also fires the text watcher, which sees empty text while the send
            // button is already hidden.
            this.activity.messageEditText.setText("");
        }
    }
}
