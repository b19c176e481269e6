/*
 * Runnable that paints the chat partner's online state onto the activity's centerText1 label,
 * picking the background drawable and text from the UserOnlineStatus captured at construction.
 */
package com.oblalor.android.dingdong.control;

import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.model.UserOnlineStatus;

final class ChatRoomOnlineStatusUpdater implements Runnable {
    final DingDongIMChatRoomActivity activity;
    final UserOnlineStatus status;

    ChatRoomOnlineStatusUpdater(final DingDongIMChatRoomActivity activity, final UserOnlineStatus status) {
        this.activity = activity;
        this.status = status;
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void run() {
        // A null status leaves the label untouched; only status 1 counts as online, so 0, 2 or any
        // other value shows the offline drawable and 离线.
        if (this.status != null) {
            if (this.status.status == 1) {
                this.activity.centerText1.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.user_online));
                this.activity.centerText1.setText("在线");
            }
            else {
                this.activity.centerText1.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.user_outline));
                this.activity.centerText1.setText("离线");
            }
        }
    }
}
