/*
 * Hides the letter toast when it receives message 1 and ignores any other message. The letter
 * index listener posts that message after a delay and removes it on a new touch-down.
 */
package com.oblalor.im.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class PGroupHideHandler extends Handler {
    final PGroupListActivity activity;

    PGroupHideHandler(PGroupListActivity pGroupListActivity) {
        this.activity = pGroupListActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                this.activity.toastIndex.setVisibility(View.GONE);
                return;
            default:
                return;
        }
    }
}
