package com.oblalor.android.myinfo.control;

import android.content.DialogInterface;

/**
 * Cancelling the verify dialog leaves the screen entirely; any pending reply is then dropped by
 * the destroyed check.
 */
final class CancelDialogListener implements DialogInterface.OnCancelListener {

    final PhoneCreditActivity activity;

    CancelDialogListener(PhoneCreditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.finish();
    }

}
