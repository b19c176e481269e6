/*
 * On a long press on a product card, shows a one-entry delete menu. The dialog is created once per
 * view, and returning true consumes the press so no tap follows.
 */
package com.oblalor.im.msg.view;

import android.view.View;

import com.oblalor.im.dialog.ListDialog;

final class RoomLongClickListener implements View.OnLongClickListener {
    final ChatRoomView chatRoomView;

    RoomLongClickListener(ChatRoomView chatRoomView) {
        this.chatRoomView = chatRoomView;
    }

    @Override
    public final boolean onLongClick(View view) {
        if (this.chatRoomView.menuDialog == null) {
            this.chatRoomView.menuDialog = new ListDialog(this.chatRoomView.activity, "操作", new String[] {"删除消息 "}, new RoomMenuListener(this));
        }
        this.chatRoomView.menuDialog.show();
        return true;
    }
}
