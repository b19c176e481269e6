/*
 * Handles the chat room's send-post button: it calls clickMoreButton, then openPostList on the
 * activity, then records the im_userdetail_sendpost_start analytics event, in that order.
 */
package com.oblalor.android.dingdong.control;

import android.view.View;

import com.oblalor.android.lib.util.AppUtils;

final class ChatRoomSendPostListener implements View.OnClickListener {
    final DingDongIMChatRoomActivity activity;

    ChatRoomSendPostListener(final DingDongIMChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        DingDongIMChatRoomActivity.clickMoreButton(this.activity);
        DingDongIMChatRoomActivity.openPostList(this.activity);
        AppUtils.onEventFlagJ("im_userdetail_sendpost_start");
    }
}
