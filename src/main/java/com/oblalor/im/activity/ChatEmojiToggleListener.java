/*
 * Toggles the extra-actions panel under the chat input. It hides the soft keyboard, forces text
 * mode, and closes the emoji and quick-reply panels. Then it flips the more panel and swaps the
 * button icon to match.
 */
package com.oblalor.im.activity;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.umeng.analytics.MobclickAgent;

final class ChatEmojiToggleListener implements View.OnClickListener {
    final IMChatRoomActivity activity;

    ChatEmojiToggleListener(IMChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Switches the list to always-scroll transcript mode before the panel layout changes.
        this.activity.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        ((InputMethodManager) this.activity.getSystemService("input_method")).hideSoftInputFromWindow(this.activity.moreButton.getApplicationWindowToken(), 0);
        if (!this.activity.textMode) {
            this.activity.switchToText(false);
        }
        this.activity.faceLayout.hide();
        this.activity.quickMsgLayout.setVisibility(View.GONE);
        // Checked only after the other panels are closed. A visible panel is closed, its icon is
        // reset to the open icon, and no event is sent. A hidden panel is opened with the close
        // icon, and the analytics event is recorded.
        if (this.activity.morePanel.isShown()) {
            this.activity.moreButton.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.icon_more_open));
            this.activity.morePanel.setVisibility(View.GONE);
            return;
        }
        this.activity.moreButton.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.icon_more_close));
        this.activity.morePanel.setVisibility(View.VISIBLE);
        MobclickAgent.onEvent(GJApplication.getInstance(), "im_userdetail_sendother");
    }
}
