/*
 * Opens the user profile screen for the groupId of the GroupInfo given at construction; the id is
 * read at click time, so later changes to that object's groupId take effect.
 */
package com.oblalor.im.activity;

import android.view.View;

import com.oblalor.model.GroupInfo;
import com.oblalor.common.ActivityLauncher;

final class UserInfoSendCardClickListener implements View.OnClickListener {
    final UserInfoActivity activity;
    final GroupInfo contact;

    UserInfoSendCardClickListener(UserInfoActivity activity, GroupInfo contact) {
        this.activity = activity;
        this.contact = contact;
    }

    @Override
    public void onClick(View view) {
        ActivityLauncher.startUserInfo(activity, contact.groupId);
    }
}
