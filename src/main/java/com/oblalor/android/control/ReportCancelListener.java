package com.oblalor.android.control;

import android.content.DialogInterface;

/** No answer: "取消" keeps the typed report on the screen. */
final class ReportCancelListener implements DialogInterface.OnClickListener {
    final ReportActivity activity;

    ReportCancelListener(ReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only closes the dialog; the typed report stays on the screen and nothing is sent.
        dialog.dismiss();
    }
}
