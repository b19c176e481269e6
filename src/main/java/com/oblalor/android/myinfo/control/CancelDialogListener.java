package com.oblalor.android.myinfo.control;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Cancelling the verify dialog (phone credit) or the network error dialog (post content) leaves the
 * screen entirely; any pending reply is then dropped by the destroyed check.
 */
final class CancelDialogListener implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {

    final Activity activity;

    CancelDialogListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.finish();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }

}
