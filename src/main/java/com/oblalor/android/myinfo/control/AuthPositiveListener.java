package com.oblalor.android.myinfo.control;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Refreshing needs a verified phone: opens the phone verification screen.
 */
final class AuthPositiveListener implements DialogInterface.OnClickListener {

    final MemberCenterActivity activity;

    AuthPositiveListener(MemberCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed before the verification screen starts, so it is not left showing
        // behind it.
        dialog.dismiss();
        activity.startActivity(new Intent(activity, PhoneCreditActivity.class));
    }
}
