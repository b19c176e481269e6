package com.oblalor.android.control;

import android.content.DialogInterface;

/**
 * Every dialog button, whatever the value of which, passes this fixed number string to
 * callPhone.
 */
final class PayExplainCallDialogListener implements DialogInterface.OnClickListener {
    final PayExplainActivity activity;

    PayExplainCallDialogListener(PayExplainActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        this.activity.callPhone("010-55501234");
    }
}
