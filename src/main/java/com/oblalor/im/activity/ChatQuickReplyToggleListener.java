/*
 * Toggles the quick-reply panel. It first hides the other panels and the keyboard, switches to
 * text mode if voice mode is active, and records an analytics event on every tap.
 */
package com.oblalor.im.activity;

import android.view.View;

import com.oblalor.android.GJApplication;
import com.umeng.analytics.MobclickAgent;

final class ChatQuickReplyToggleListener implements View.OnClickListener {
    final IMChatRoomActivity activity;

    ChatQuickReplyToggleListener(IMChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        IMChatRoomActivity.hidePanelsAndKeyboard(this.activity);
        if (!this.activity.textMode) {
            this.activity.switchToText(false);
        }
        MobclickAgent.onEvent(GJApplication.getInstance(), "message_chatdetail_quicktreplyicon_bn");
        // Visibility flips between VISIBLE and GONE. An INVISIBLE panel counts as hidden and is
        // shown.
        if (this.activity.quickMsgLayout.getVisibility() == View.VISIBLE) {
            this.activity.quickMsgLayout.setVisibility(View.GONE);
        } else {
            this.activity.quickMsgLayout.setVisibility(View.VISIBLE);
        }
    }
}
