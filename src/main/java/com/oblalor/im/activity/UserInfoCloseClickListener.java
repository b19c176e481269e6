/*
 * A click here only calls showMoreMenu on the activity, the same action as the reload and retry
 * listeners.
 */
package com.oblalor.im.activity;

import android.view.View;

final class UserInfoCloseClickListener implements View.OnClickListener {
    final UserInfoActivity activity;

    UserInfoCloseClickListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UserInfoActivity.showMoreMenu(activity);
    }
}
