package com.oblalor.android.dingdong.control;

import android.view.View;

/**
 * 注销行: 先确认再注销.
 */
final class MyAccountLogoutClickListener implements View.OnClickListener {

    final MyAccountActivity activity;

    MyAccountLogoutClickListener(final MyAccountActivity myAcountActivity) {
        this.activity = myAcountActivity;
    }

    @Override
    public final void onClick(final View v) {
        // This only opens the confirmation dialog. Logout waits for the user to confirm.
        activity.showLogoutDialog();
    }
}
