package com.oblalor.android.myinfo.control;

import android.content.DialogInterface;

/**
 * Confirms the deletion reason of the selected post; nothing else happens.
 */
final class DeletePositiveListener implements DialogInterface.OnClickListener {

    final MemberCenterActivity activity;

    DeletePositiveListener(MemberCenterActivity activity) {
        this.activity = activity;
    }

    /**
     * Acknowledging only dismisses; no request is sent and the post stays listed.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
