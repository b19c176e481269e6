/*
 * Confirm button handler for the account logout dialog: it logs a code to the crash reporter, then
 * calls MyAccountActivity.logout for the held activity.
 */
package com.oblalor.android.dingdong.control;

import android.content.DialogInterface;

import com.oblalor.android.GJApplication;

final class MyAccountLogoutDialogListener implements DialogInterface.OnClickListener {

    // todo 去掉默认引用
    final MyAccountActivity activity;

    MyAccountLogoutDialogListener(final MyAccountActivity myAcountActivity) {
        super();
        this.activity = myAcountActivity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        GJApplication.getCrashReporter().logCode(136);
        MyAccountActivity.logout(activity);
    }

}
