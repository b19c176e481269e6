/*
 * Handler owned by GroupMemberListActivity that hides the floating letter indicator when message 1
 * arrives. LetterIndexListener posts that message with a delay when a touch ends, and removes it
 * when a new touch starts.
 */
package com.oblalor.im.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class HideLetterHandler extends Handler {

    final GroupMemberListActivity activity;

    HideLetterHandler(GroupMemberListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        // Any other message code is ignored.
        case 1:
            activity.indexToast.setVisibility(View.GONE);
            break;
        }
    }

}
