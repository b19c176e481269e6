/*
 * Click handler on the text input. It only switches the list to always-scroll transcript mode and
 * records an analytics event; it does not send anything.
 */
package com.oblalor.im.activity;

import android.view.View;
import android.widget.AbsListView;

import com.oblalor.android.GJApplication;
import com.umeng.analytics.MobclickAgent;

final class ChatSendTextListener implements View.OnClickListener {
    final IMChatRoomActivity activity;

    ChatSendTextListener(IMChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        MobclickAgent.onEvent(GJApplication.getInstance(), "im_userdetail_sendtext_start");
    }
}
