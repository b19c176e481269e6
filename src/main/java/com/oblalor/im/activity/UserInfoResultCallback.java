/*
 * Receives the profile loaded for the first sign-up step, stores it in the activity, then closes
 * the loading animation and refreshes the form.
 */
package com.oblalor.im.activity;

import android.content.Intent;

import com.oblalor.im.callback.ActionHandler;
import com.oblalor.model.UserProfile;

/**
 * 个人资料回调
 *
 */
final class UserInfoResultCallback implements ActionHandler {

    final CreateUserInfoStep1Activity activity;

    UserInfoResultCallback(CreateUserInfoStep1Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleAction(Intent intent, Object... args) {
        // args[0] is cast to UserProfile. A null result is replaced by an empty UserProfile, so
        // refreshUserInfo always gets an object.
        UserProfile userInfo = (UserProfile) args[0];
        if (null != userInfo) {
            activity.userInfo = userInfo;
        }
        else {
            activity.userInfo = new UserProfile();
        }

        // 刷新UI
        activity.applyCloseAnimation();
        CreateUserInfoStep1Activity.refreshUserInfo(activity);
    }
}
