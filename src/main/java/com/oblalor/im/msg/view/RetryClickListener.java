/*
 * Dialog button handler that resends the owning chat item's message. When the network is
 * unavailable it shows a bad-network toast instead.
 */
package com.oblalor.im.msg.view;

import android.content.DialogInterface;

import com.oblalor.android.R;
import com.oblalor.android.lib.util.NetworkUtils;

/**
 * retry message click listener.
 */
final class RetryClickListener implements DialogInterface.OnClickListener {
    final AbstractChatItemView owner;

    RetryClickListener(AbstractChatItemView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (!NetworkUtils.isNetworkAvailable(owner.activity)) {
            owner.activity.showToast(owner.activity.getResources().getString(R.string.net_bad));
            // Returns without calling resendMessage, so nothing is resent while offline. The which
            // argument is never checked, so every button behaves alike.
            return;
        }
        owner.resendMessage();
    }
}
