package com.oblalor.android.myinfo.control;

import android.content.DialogInterface;

/**
 * Removes the selected deleted post for good, from the deleted tab.
 */
final class DeleteNegativeListener implements DialogInterface.OnClickListener {

    final MemberCenterActivity activity;

    DeleteNegativeListener(MemberCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Tab 1 is the deleted list, so the post is removed from there.
        activity.deletePost(1);
    }
}
