/*
 * Stores the UserProfile delivered as the first argument in the activity, substituting a new empty
 * profile when it is null, then fills the form with setupForm and reveals the content.
 */
package com.oblalor.im.activity;

import android.content.Intent;

import com.oblalor.im.callback.ActionHandler;
import com.oblalor.model.UserProfile;

final class UserInfoResultListener implements ActionHandler {
    final CreateUserInfoActivity activity;

    UserInfoResultListener(CreateUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleAction(Intent intent, Object... args) {
        // Callers must pass at least one argument, whose first element is a UserProfile or null.
        UserProfile userProfile = (UserProfile) args[0];
        if (userProfile != null) {
            activity.userInfo = userProfile;
        } else {
            activity.userInfo = new UserProfile();
        }
        this.activity.setupForm();
        CreateUserInfoActivity.showContent(this.activity);
    }
}
