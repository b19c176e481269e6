/*
 * Deletes the product message whichever entry is chosen, since the menu built by
 * RoomLongClickListener holds only the delete entry.
 */
package com.oblalor.im.msg.view;

import android.view.View;

import com.oblalor.im.dialog.ListDialog;

final class RoomMenuListener implements ListDialog.ItemSelectListener {
    final RoomLongClickListener longClickListener;

    RoomMenuListener(RoomLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public final void onItemSelected(int n, String s, View view) {
        this.longClickListener.chatRoomView.deleteMessage();
    }
}
