package com.oblalor.im.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Handles message 1 by hiding the letter overlay; sent delayed by ContactListLetterIndexListener when a
 * touch ends.
 */
final class OverlayHideHandler extends Handler {
    final ContactListActivity activity;

    OverlayHideHandler(ContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                activity.indexToastView.setVisibility(View.GONE);
                break;

        }
    }
}
