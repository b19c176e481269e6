/*
 * Watches the message input. On each change it runs emoji replacement over the whole input text.
 * After each change it shows the send button and hides the voice button when text is present, and
 * reverses that when the input becomes empty.
 */
package com.oblalor.im.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.oblalor.im.view.emoji.EmojiManager;

final class ChatInputTextWatcher implements TextWatcher {
    final IMChatRoomActivity activity;

    ChatInputTextWatcher(IMChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Works on the activity's own editable rather than the s argument, so the whole text is
        // rescanned on every change.
        EmojiManager.getInstance().replaceEmoji(this.activity.getApplicationContext(), this.activity.messageEditText.getText());
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // A null editable counts as empty. The visibility checks mean the buttons change only when
        // the input crosses between empty and non-empty.
        int len = s != null ? s.length() : 0;
        if (len > 0 && this.activity.sendButton.getVisibility() == View.GONE) {
            this.activity.sendButton.setVisibility(View.VISIBLE);
            this.activity.setVoiceButtonHidden(true);
        } else if (len == 0 && this.activity.sendButton.getVisibility() == View.VISIBLE) {
            this.activity.sendButton.setVisibility(View.GONE);
            this.activity.setVoiceButtonHidden(false);
        }
    }
}
