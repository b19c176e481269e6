package com.oblalor.android.publish.control;

import android.content.DialogInterface;

final class FinishOnClickListener2 implements DialogInterface.OnClickListener {
    final PubBaseTemplateActivity activity;

    FinishOnClickListener2(PubBaseTemplateActivity pubBaseTemplateActivity) {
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
