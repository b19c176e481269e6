/*
 * Dialog button handler that returns the recruit publish activity to its content view, then
 * dismisses the dialog.
 */
package com.oblalor.android.publish.control;

import android.content.DialogInterface;

final class ResetDialogListener implements DialogInterface.OnClickListener {
    final PubRecruitTemplateActivity activity;

    ResetDialogListener(PubRecruitTemplateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.showContent();
        dialog.dismiss();
    }
}
