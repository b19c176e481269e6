/*
 * Click listener that needs only the account activity it closes; the event it records is a fixed
 * crash-reporter code, and no result is set before finishing.
 */
package com.oblalor.android.dingdong.control;

import android.view.View;

import com.oblalor.android.GJApplication;

/**
 * Records the click event, then closes the screen.
 */
final class MyAccountRefreshClickListener implements View.OnClickListener {

    final MyAccountActivity activity;

    MyAccountRefreshClickListener(final MyAccountActivity myAcountActivity) {
        super();
        this.activity = myAcountActivity;
    }

    @Override
    public final void onClick(final View v) {
        GJApplication.getCrashReporter().logCode(395);
        activity.finish();
    }

}
