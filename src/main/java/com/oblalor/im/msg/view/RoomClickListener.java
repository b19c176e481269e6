/*
 * Forwards a tap on a product card to the static statusListener shared by all chat item views,
 * when one is registered. The analytics event is logged either way.
 */
package com.oblalor.im.msg.view;

import android.view.View;

import com.oblalor.android.GJApplication;
import com.umeng.analytics.MobclickAgent;

final class RoomClickListener implements View.OnClickListener {
    final ChatRoomView chatRoomView;

    RoomClickListener(ChatRoomView chatRoomView) {
        this.chatRoomView = chatRoomView;
    }

    @Override
    public final void onClick(View view) {
        if (AbstractChatItemView.statusListener != null) {
            AbstractChatItemView.statusListener.onStatusChanged(this.chatRoomView.productMessage);
        }
        MobclickAgent.onEvent(GJApplication.getInstance(), "im_userdetail_post_link");
    }
}
