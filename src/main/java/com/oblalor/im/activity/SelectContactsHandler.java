/*
 * The letter-index listener uses this handler to hide the floating index letter later; message 1
 * hides toastIndexText and every other message is ignored.
 */
package com.oblalor.im.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class SelectContactsHandler extends Handler {

    final SelectContactsActivity activity;

    SelectContactsHandler(SelectContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.toastIndexText.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
