/*
 * Each click only calls showMoreMenu on the activity, as UserInfoRetryClickListener does.
 */
package com.oblalor.im.activity;

import android.view.View;

final class UserInfoReloadClickListener implements View.OnClickListener {
    final UserInfoActivity activity;

    UserInfoReloadClickListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UserInfoActivity.showMoreMenu(activity);
    }
}
