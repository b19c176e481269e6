/*
 * Click handler for a dialog's buttons that finishes the template activity it was built with,
 * whatever button is pressed.
 */
package com.oblalor.android.publish.control;

import android.content.DialogInterface;

final class PublishFailureCloseListener implements DialogInterface.OnClickListener {
    /**
     * Set once in the constructor and used without a null check, so it must be non-null.
     */
    final PubBaseTemplateActivity activity;

    PublishFailureCloseListener(PubBaseTemplateActivity pubBaseTemplateActivity) {
        this.activity = pubBaseTemplateActivity;
    }

    /**
     * Any button closes the whole activity, not just the dialog.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.finish();
    }
}
