package com.oblalor.android.jobs.control;

import android.content.DialogInterface;

/** "快速写简历": opens the resume publish form; the new resume is sent when it comes back (request 5). */
final class QuickResumeClickListener implements DialogInterface.OnClickListener {
    final JobsPostDetailActivity activity;

    QuickResumeClickListener(JobsPostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Passes 0 whichever button of the dialog was pressed.
        activity.submitNewResume(0);
    }
}
