package com.oblalor.android.control;

import android.content.DialogInterface;

/** No answer: "重试" sends the report again. */
final class ReportRetryListener implements DialogInterface.OnClickListener {
    final ReportActivity activity;

    ReportRetryListener(ReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The dialog closes before the same submit path the button uses runs again.
        ReportActivity.submitReport(activity);
    }
}
