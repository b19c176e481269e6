/*
 * Dialog button handler that does nothing when clicked; showDeleteConfirm uses it for the button
 * that does not delete.
 */
package com.oblalor.android.dingdong.bang.action;

import android.content.DialogInterface;

final class NoopDialogListener implements DialogInterface.OnClickListener {
    final PostItemBinderBase binder;

    NoopDialogListener(PostItemBinderBase binder) {
        this.binder = binder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
