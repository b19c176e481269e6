package com.oblalor.android.jobs.control;

import android.view.View;

import com.oblalor.android.ui.ResumeDialog;

/** "创建新简历" in the resume dialog. */
final class ResumeDialogRightClickListener implements View.OnClickListener {
    final JobsPostDetailActivity activity;
    final ResumeDialog dialog;

    ResumeDialogRightClickListener(JobsPostDetailActivity activity, ResumeDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed before the publish form opens.
        dialog.dismiss();
        activity.submitNewResume(0);
    }
}
