package com.oblalor.android.myinfo.control;

import android.content.DialogInterface;

/**
 * Cancelling the login progress gives up the login; the member centre cannot be shown without it.
 */
final class DialogCancelListener implements DialogInterface.OnCancelListener {

    final MemberCenterActivity activity;

    DialogCancelListener(MemberCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Cancelling closes the member centre itself, not only the dialog.
        activity.finish();
    }
}
