package com.oblalor.android.control;

import android.content.DialogInterface;

/** The network error notice: its button closes it. */
final class ReportErrorListener implements DialogInterface.OnClickListener {
    final ReportActivity activity;

    ReportErrorListener(ReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only closes the notice; nothing is resent and the screen stays open.
        dialog.dismiss();
    }
}
