/*
 * Long-click listener that does nothing and returns false, so the long press is not consumed and
 * normal handling goes on.
 */
package com.oblalor.im.activity;

import android.view.View;

final class ChatRoomLongClickListener implements View.OnLongClickListener {
    final IMChatRoomActivity activity;

    ChatRoomLongClickListener(IMChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        return false;
    }
}
