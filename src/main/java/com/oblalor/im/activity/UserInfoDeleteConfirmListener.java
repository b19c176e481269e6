/*
 * Confirm button of the remove-friend dialog built by UserInfoMenuListener; any press calls
 * deleteFriend on that listener's activity.
 */
package com.oblalor.im.activity;

import android.content.DialogInterface;

final class UserInfoDeleteConfirmListener implements DialogInterface.OnClickListener {
    final UserInfoMenuListener owner;

    UserInfoDeleteConfirmListener(UserInfoMenuListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UserInfoActivity.deleteFriend(owner.activity);
    }
}
