package com.oblalor.android.myinfo.control;

import android.content.DialogInterface;

/**
 * The user does not verify a phone now; the post is not refreshed.
 */
final class AuthNegativeListener implements DialogInterface.OnClickListener {

    final MemberCenterActivity activity;

    AuthNegativeListener(MemberCenterActivity activity) {
        this.activity = activity;
    }

    /**
     * Only dismisses; no verification screen opens and no refresh request is sent.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
