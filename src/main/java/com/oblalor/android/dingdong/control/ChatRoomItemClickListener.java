/*
 * Chat room item click listener whose clicks arrive through the DebouncedClickListener base in
 * onSafeClick, which passes the clicked view to the activity's toggleCollect.
 */
package com.oblalor.android.dingdong.control;

import android.view.View;

import com.oblalor.android.dingdong.post.DebouncedClickListener;

final class ChatRoomItemClickListener extends DebouncedClickListener {
    final DingDongIMChatRoomActivity activity;

    ChatRoomItemClickListener(final DingDongIMChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSafeClick(final View view) {
        DingDongIMChatRoomActivity.toggleCollect(this.activity, view);
    }
}
