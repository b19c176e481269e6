/*
 * Toggles between text and voice input. Afterwards it closes the emoji, more and quick-reply
 * panels and resets the more icon.
 */
package com.oblalor.im.activity;

import android.view.View;
import android.widget.AbsListView;

import com.oblalor.android.R;

final class ChatVoiceToggleListener implements View.OnClickListener {
    final IMChatRoomActivity activity;

    ChatVoiceToggleListener(IMChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        if (this.activity.textMode) {
            // Voice is allowed for any talk that is not private, and for a private talk only with
            // a friend. A private talk with a stranger gets a toast and stays in text mode.
            if (!"private".equals(this.activity.currentTalk.talkType) || this.activity.isFriend) {
                this.activity.switchToVoice();
            } else {
                this.activity.showToast("陌生人不能使用语音");
            }
        } else {
            this.activity.switchToText(true);
        }
        this.activity.faceLayout.hide();
        this.activity.moreButton.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.icon_more_open));
        this.activity.morePanel.setVisibility(View.GONE);
        this.activity.quickMsgLayout.setVisibility(View.GONE);
    }
}
