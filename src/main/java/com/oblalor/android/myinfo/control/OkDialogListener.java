package com.oblalor.android.myinfo.control;

import android.content.DialogInterface;

/**
 * Closes the network error notice.
 */
final class OkDialogListener implements DialogInterface.OnClickListener {

    final MemberCenterPostContentActivity activity;

    OkDialogListener(MemberCenterPostContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only dismisses; unlike the retry button, the post is not loaded again.
        dialog.dismiss();
    }
}
