/*
 * Opens the report-reason picker for GroupReportActivity. When reportType is 0 it lists the
 * reasons from R.array.report_group; any other value lists R.array.report_people. The matching
 * item listener writes the chosen reason into reasonItem.
 */
package com.oblalor.im.activity;

import android.view.View;

import com.oblalor.android.R;
import com.oblalor.im.dialog.ListDialog;

final class ReportClickListener implements View.OnClickListener {

    final GroupReportActivity activity;

    ReportClickListener(GroupReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only 0 selects the group list; every other reportType value falls through to the people
        // list.
        if (activity.reportType == 0) {
            new ListDialog(activity.context, "\u4e3e\u62a5\u7406\u7531", activity.context.getResources().getStringArray(R.array.report_group), new ReportGroupItemListener(ReportClickListener.this))
                    .show();
        }
        else {
            new ListDialog(activity.context, "\u4e3e\u62a5\u7406\u7531", activity.context.getResources().getStringArray(R.array.report_people), new ReportPeopleItemListener(ReportClickListener.this))
                    .show();
        }

    }

}
