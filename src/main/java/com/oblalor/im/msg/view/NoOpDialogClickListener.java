/*
 * Dialog button listener whose click handler is empty, for buttons that need a listener but should
 * trigger nothing beyond the dialog's own handling.
 */
package com.oblalor.im.msg.view;

import android.content.DialogInterface;

/**
 * Dialog click listener that does nothing.
 */
final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    final AbstractChatItemView owner;

    NoOpDialogClickListener(AbstractChatItemView owner) {
        this.owner = owner;
    }

    /**
     * Does nothing on click; any dismissal is left to the dialog itself.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
