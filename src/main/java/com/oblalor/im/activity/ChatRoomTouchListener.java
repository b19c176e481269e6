package com.oblalor.im.activity;

import android.view.MotionEvent;
import android.view.View;

final class ChatRoomTouchListener implements View.OnTouchListener {
    final IMChatRoomActivity activity;

    ChatRoomTouchListener(IMChatRoomActivity iMChatRoomActivity) {
        this.activity = iMChatRoomActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        this.activity.setTranscriptMode(0);
        IMChatRoomActivity.hidePanelsAndKeyboard(this.activity);
        this.activity.faceLayout.hide();
        this.activity.quickMsgLayout.setVisibility(8);
        // Returning false leaves the touch unconsumed, so the list still scrolls and clicks.
        return false;
    }
}
