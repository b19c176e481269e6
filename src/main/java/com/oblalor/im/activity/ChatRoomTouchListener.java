/*
 * Touching the chat list turns off transcript auto-scrolling and collapses all input UI: panels,
 * keyboard, face layout and the quick-message row.
 */
package com.oblalor.im.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

final class ChatRoomTouchListener implements View.OnTouchListener {
    final IMChatRoomActivity activity;

    ChatRoomTouchListener(IMChatRoomActivity iMChatRoomActivity) {
        this.activity = iMChatRoomActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        this.activity.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
        IMChatRoomActivity.hidePanelsAndKeyboard(this.activity);
        this.activity.faceLayout.hide();
        this.activity.quickMsgLayout.setVisibility(View.GONE);
        // Returning false leaves the touch for the list, so it can still scroll.
        return false;
    }
}
