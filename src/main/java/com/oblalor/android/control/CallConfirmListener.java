package com.oblalor.android.control;

import android.content.DialogInterface;

/** "拨打" in the call confirmation of a detail screen: dials the number. */
final class CallConfirmListener implements DialogInterface.OnClickListener {
    final BaseDetailActivity activity;
    final String phoneNumber;

    CallConfirmListener(BaseDetailActivity activity, String phoneNumber) {
        this.activity = activity;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The number is fixed when the dialog is built; dialing happens only on this confirm
        // button.
        activity.dialPhone(phoneNumber);
    }
}
