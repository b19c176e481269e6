package com.oblalor.android.jobs.control;

import com.oblalor.android.ui.ResumeDialog;

/** The single "投递" button of the resume dialog: sends the chosen resume as the two-button dialog's "投递" does. */
final class ResumeDialogSubmitClickListener extends ResumeDialogLeftClickListener {

    /**
     * Since the parent's onClick is final, this button behaves just like the left one, including
     * keeping the dialog open when no resume is chosen.
     */
    ResumeDialogSubmitClickListener(JobsPostDetailActivity activity, ResumeDialog dialog) {
        super(activity, dialog);
    }
}
