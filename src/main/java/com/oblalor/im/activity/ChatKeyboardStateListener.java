/*
 * Pull callback that reacts to two states of the chat screen. onRefresh sets a pending flag,
 * resets the more and quick-reply panels, restores the send button if the input already has text,
 * hides the emoji panel and scrolls to the end 200 ms later. onCancel clears the flag and scrolls
 * to the end at once.
 */
package com.oblalor.im.activity;

import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.oblalor.android.R;
import com.oblalor.android.lib.ui.PullCallback;

final class ChatKeyboardStateListener implements PullCallback {
    final IMChatRoomActivity activity;

    ChatKeyboardStateListener(IMChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        // While pendingSave is set, the emoji toggle opens its panel after a 300 ms delay instead
        // of immediately.
        this.activity.pendingSave = true;
        this.activity.moreButton.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.icon_more_open));
        this.activity.morePanel.setVisibility(View.GONE);
        this.activity.quickMsgLayout.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(this.activity.messageEditText.getText().toString())) {
            this.activity.sendButton.setVisibility(View.VISIBLE);
            this.activity.setVoiceButtonHidden(true);
        }
        if (this.activity.chatAdapter != null) {
            // The selection runs 200 ms later on this thread's looper through
            // ChatScrollToBottomRunnable.
            new Handler().postDelayed(new ChatScrollToBottomRunnable(this), 200L);
        }
        this.activity.faceLayout.hide();
    }

    @Override
    public final void onCancel() {
        this.activity.pendingSave = false;
        Configuration config = this.activity.getResources().getConfiguration();
        if (config.orientation != 2) {
            // The keyboard state is read but not used.
            int i = config.hardKeyboardHidden;
        }
        if (this.activity.chatAdapter != null) {
            // Targets the position just after the last item, which brings the end of the list into
            // view.
            this.activity.chatListView.setSelection(this.activity.chatAdapter.getCount());
        }
    }
}
