/*
 * Handles the HTTP reply for a chat partner's online status. When the request succeeds and the
 * chat room activity is still alive, the raw body is read as text, the activity parses it into a
 * UserOnlineStatus, and the activity then displays that status.
 */
package com.oblalor.android.dingdong.control;

import java.io.InputStream;

import com.oblalor.android.dingdong.model.UserOnlineStatus;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.http.ResponseModel;
import com.oblalor.android.lib.util.StreamUtils;

final class ChatRoomDetailCallback extends RequestHandler<ResponseModel> {
    final DingDongIMChatRoomActivity activity;

    ChatRoomDetailCallback(final DingDongIMChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRawResponse(final NetRequest netRequest) {
        // A finishing activity is skipped, so nothing is parsed or shown for a screen that is
        // closing.
        if (!this.activity.isFinishing()) {
            if (netRequest.errorCode == 0) {
                // The body is cast to InputStream, so a body of any other type throws
                // ClassCastException here.
                final UserOnlineStatus parseOnlineStatus = DingDongIMChatRoomActivity.parseUserStatus(this.activity, StreamUtils.readString((InputStream) netRequest.body));
                DingDongIMChatRoomActivity.showUserStatus(this.activity, parseOnlineStatus);
            }
        }
    }
}
