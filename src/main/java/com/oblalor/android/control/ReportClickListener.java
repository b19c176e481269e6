package com.oblalor.android.control;

import android.view.View;

/** "提交": sends the report unless one is on its way. */
final class ReportClickListener implements View.OnClickListener {
    final ReportActivity activity;

    ReportClickListener(ReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Ignored while a report is being sent or when there is no post, so a second tap sends
        // nothing.
        if (!activity.submitting && activity.post != null) {
            ReportActivity.submitReport(activity);
        }
    }
}
