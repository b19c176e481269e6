package com.oblalor.im.activity;

import android.view.View;

/**
 * Click handler that only calls loadUserInfo on the activity.
 */
final class UserInfoRefreshListener implements View.OnClickListener {
    final UserInfoActivity activity;

    UserInfoRefreshListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadUserInfo();
    }
}
