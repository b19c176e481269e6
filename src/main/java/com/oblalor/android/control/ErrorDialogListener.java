package com.oblalor.android.control;

import android.content.DialogInterface;

/**
 * The decoration page could not be loaded: its error dialog's button closes the page.
 */
class ErrorDialogListener implements DialogInterface.OnClickListener {
    final DecorateToHelpActivity activity;

    ErrorDialogListener(DecorateToHelpActivity activity) {
        this.activity = activity;
    }

    /**
     * Any button given this listener closes the page; which is not read.
     */
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
