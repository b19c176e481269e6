package com.oblalor.android.jobs.control;

import android.content.DialogInterface;

/** "选择已有简历": logs in first, then lists the user's resumes. */
final class ChooseResumeClickListener implements DialogInterface.OnClickListener {
    final JobsPostDetailActivity activity;

    ChooseResumeClickListener(JobsPostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Which button was pressed is ignored; every click does the same thing.
        activity.toggleCollect();
    }
}
