/*
 * Opens the profile editor through an implicit intent with the EditUserInfo action, started for
 * result with request code 7005 so the activity can tell its result apart from others.
 */
package com.oblalor.im.activity;

import android.content.Intent;
import android.view.View;

final class UserInfoEditClickListener implements View.OnClickListener {
    final UserInfoActivity activity;


    UserInfoEditClickListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setAction("com.oblalor.im.action.EditUserInfo");
        activity.startActivityForResult(intent, 7005);
    }
}
