/*
 * Applies a loaded profile: on status 0 it shows the main view group, stores extra[0] as
 * activity.userInfo and rebinds the views; any other status is ignored.
 */
package com.oblalor.im.activity;

import android.content.Intent;
import android.view.View;

import com.oblalor.im.callback.ActionHandler;
import com.oblalor.model.UserProfile;

final class UserInfoLoadResultReceiver implements ActionHandler {
    final UserInfoActivity activity;

    UserInfoLoadResultReceiver(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleAction(Intent intent, Object... extra) {
        int statusCode = intent.getIntExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
        String errorMsg = intent.getStringExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUS_ERROR_REASON");
        if (statusCode == 0) {
            //获取用户信息
            activity.uiComponentGroup.setVisibility(View.VISIBLE);
            // The sender must put a UserProfile first in extra when the status is 0, or this cast
            // throws ClassCastException.
            activity.userInfo = (UserProfile) extra[0];
            activity.bindUserInfo();
        }
    }
}
