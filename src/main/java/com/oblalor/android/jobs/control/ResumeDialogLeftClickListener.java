/*
 * Handles the apply button of the resume dialog, reading the chosen resume from the activity
 * rather than from the dialog.
 */
package com.oblalor.android.jobs.control;

import android.view.View;

import com.oblalor.android.ui.ResumeDialog;

/** "投递" in the resume dialog: sends the chosen resume to the job post. */
class ResumeDialogLeftClickListener implements View.OnClickListener {
    final JobsPostDetailActivity activity;
    final ResumeDialog dialog;

    ResumeDialogLeftClickListener(JobsPostDetailActivity activity, ResumeDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // With nothing chosen the dialog stays open and only a prompt shows; otherwise the dialog
        // closes before the apply starts.
        if (activity.selectedResume == null) {
            activity.showToast("请选择一份简历");
        } else {
            dialog.dismiss();
            activity.applyWithResume(activity.selectedResume);
        }
    }
}
