/*
 * On status 0, replaces activity.userInfo with the account held by userManager and rebinds the
 * views; any other status, including -1 for a missing code, leaves the profile as it was.
 */
package com.oblalor.im.activity;

import android.content.Intent;

import com.oblalor.im.callback.ActionHandler;

final class UserInfoRefreshResultReceiver implements ActionHandler {
    final UserInfoActivity activity;

    UserInfoRefreshResultReceiver(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleAction(Intent intent, Object... extra) {
        int statusCode = intent.getIntExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
        if (statusCode == 0) {
            activity.userInfo = activity.userManager.getAccount();
            activity.bindUserInfo();
        }
    }
}
