/*
 * Dialog button handler that closes the PubBaseTemplateActivity, whichever button index is
 * pressed.
 */
package com.oblalor.android.publish.control;

import android.content.DialogInterface;

final class CloseOnClickListener implements DialogInterface.OnClickListener {
    final PubBaseTemplateActivity activity;

    CloseOnClickListener(PubBaseTemplateActivity pubBaseTemplateActivity) {
        this.activity = pubBaseTemplateActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.finish();
    }
}
