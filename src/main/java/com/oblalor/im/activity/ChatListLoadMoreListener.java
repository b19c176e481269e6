/*
 * Handles the pull-to-refresh gesture on the chat list by asking for older messages. If the
 * request flag is already set, it shows a wait toast and stops the refresh indicator. Otherwise it
 * sets the flag, turns off auto-scroll and registers the load-messages action with the activity's
 * result callback.
 */
package com.oblalor.im.activity;

import android.content.Intent;
import android.widget.AbsListView;

import com.oblalor.im.constant.ChatHistoryLoader;
import com.oblalor.im.view.listview.XXListView;

final class ChatListLoadMoreListener implements XXListView.ListViewListener {
    final IMChatRoomActivity activity;

    ChatListLoadMoreListener(IMChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        if (this.activity.historyLoaded) {
            this.activity.showToast("数据正在请求中请耐心等待!");
            if (this.activity.chatListView != null) {
                this.activity.chatListView.stopRefresh();
                return;
            }
            return;
        }
        // Disabling transcript mode keeps the list from jumping to the bottom when older messages
        // arrive.
        this.activity.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
        this.activity.historyLoaded = true;
        Intent intent = new Intent(ChatHistoryLoader.ACTION_LOAD_MSGS);
        this.activity.registerAction(intent, this.activity.resultCallback);
    }
}
