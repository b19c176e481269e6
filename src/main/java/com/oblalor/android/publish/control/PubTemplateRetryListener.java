/*
 * Dialog button handler that reopens the submit dialog on the activity, so the user can try
 * submitting again.
 */
package com.oblalor.android.publish.control;

import android.content.DialogInterface;

final class PubTemplateRetryListener implements DialogInterface.OnClickListener {
    final PubBaseTemplateActivity activity;

    PubTemplateRetryListener(PubBaseTemplateActivity pubBaseTemplateActivity) {
        this.activity = pubBaseTemplateActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.showSubmitDialog();
    }
}
