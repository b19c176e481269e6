package com.oblalor.android.myinfo.control;

import android.content.DialogInterface;

/**
 * Tries loading the post again.
 */
final class RetryDialogListener implements DialogInterface.OnClickListener {

    final MemberCenterPostContentActivity activity;

    RetryDialogListener(MemberCenterPostContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog closes before reload so that a new failure can show it again.
        dialog.dismiss();
        activity.reload();
    }
}
