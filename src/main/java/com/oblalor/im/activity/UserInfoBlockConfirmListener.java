/*
 * Confirm button of the block dialog built by UserInfoMenuListener; any press calls blockUser on
 * that listener's activity, whatever the button index.
 */
package com.oblalor.im.activity;

import android.content.DialogInterface;

final class UserInfoBlockConfirmListener implements DialogInterface.OnClickListener {
    final UserInfoMenuListener owner;

    UserInfoBlockConfirmListener(UserInfoMenuListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UserInfoActivity.blockUser(owner.activity);
    }
}
