/*
 * Toggles the emoji panel. It forces text mode, closes the more and quick-reply panels and resets
 * the more icon. Then it hides the emoji panel if it is showing, or opens it otherwise.
 */
package com.oblalor.im.activity;

import android.view.View;
import android.widget.AbsListView;

import com.oblalor.android.R;

final class ChatMorePanelToggleListener implements View.OnClickListener {
    final IMChatRoomActivity activity;

    ChatMorePanelToggleListener(IMChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        this.activity.switchToText(false);
        this.activity.morePanel.setVisibility(View.GONE);
        this.activity.quickMsgLayout.setVisibility(View.GONE);
        this.activity.moreButton.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.icon_more_open));
        if (this.activity.faceLayout.isShowing()) {
            this.activity.faceLayout.hide();
        } else if (this.activity.pendingSave) {
            this.activity.faceLayout.showDelayed(300L);
        } else {
            this.activity.faceLayout.show();
        }
    }
}
