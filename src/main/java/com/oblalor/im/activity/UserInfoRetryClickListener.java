/*
 * Each click only calls showMoreMenu on the activity, as UserInfoReloadClickListener does.
 */
package com.oblalor.im.activity;

import android.view.View;

final class UserInfoRetryClickListener implements View.OnClickListener {
    final UserInfoActivity activity;

    UserInfoRetryClickListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UserInfoActivity.showMoreMenu(activity);
    }
}
