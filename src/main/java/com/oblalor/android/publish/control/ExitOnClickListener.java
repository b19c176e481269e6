/*
 * Dialog button handler that closes the recruit publish activity by finishing it, whichever button
 * index it is given.
 */
package com.oblalor.android.publish.control;

import android.content.DialogInterface;

final class ExitOnClickListener implements DialogInterface.OnClickListener {
    final PubRecruitTemplateActivity activity;

    ExitOnClickListener(PubRecruitTemplateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
