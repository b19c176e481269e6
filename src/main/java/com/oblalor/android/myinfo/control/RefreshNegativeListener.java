package com.oblalor.android.myinfo.control;

import android.content.DialogInterface;

/**
 * Leaves the selected post as it is.
 */
final class RefreshNegativeListener implements DialogInterface.OnClickListener {

    final MemberCenterActivity activity;

    RefreshNegativeListener(MemberCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only dismisses; no refresh request or progress dialog is started.
        dialog.dismiss();
    }
}
