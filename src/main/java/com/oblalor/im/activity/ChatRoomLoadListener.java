/*
 * Applies a chat-history load result to the chat room. Loaded messages go to the front of the list
 * and the more-history flag is updated, then the refresh indicators are cleared.
 */
package com.oblalor.im.activity;

import android.content.Intent;
import android.view.View;

import com.oblalor.im.callback.ActionHandler;
import com.oblalor.im.constant.ChatHistoryLoader;

import java.util.List;

final class ChatRoomLoadListener implements ActionHandler {
    final IMChatRoomActivity activity;

    ChatRoomLoadListener(IMChatRoomActivity iMChatRoomActivity) {
        this.activity = iMChatRoomActivity;
    }

    @Override
    public final void handleAction(Intent intent, Object... objArr) {
        if (ChatHistoryLoader.ACTION_LOAD_MSGS.equals(intent.getAction())) {
            // historyLoaded is reset for every load-messages result, including an empty or
            // malformed payload.
            this.activity.historyLoaded = false;
            if (objArr != null && objArr.length > 0 && (objArr[0] instanceof List)) {
                List list = (List) objArr[0];
                if (list.size() > 0) {
                    IMChatRoomActivity.prependMessages(this.activity, list);
                    // objArr[1] must be a Boolean saying whether older history remains. It is read
                    // only when at least one message arrived.
                    if (objArr.length > 1 && this.activity.chatListView != null) {
                        this.activity.chatListView.setHasMoreHistory(((Boolean) objArr[1]).booleanValue());
                    }
                }
            }
            // Refresh stops and the progress bar hides after every load-messages result, whatever
            // it carried.
            IMChatRoomActivity.stopRefresh(this.activity);
            if (this.activity.loadNewMsgsProgressBar != null) {
                this.activity.loadNewMsgsProgressBar.setVisibility(View.GONE);
            }
        }
    }
}
