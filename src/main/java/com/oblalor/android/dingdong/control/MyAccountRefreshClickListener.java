package com.oblalor.android.dingdong.control;

import android.view.View;

import com.oblalor.android.GJApplication;

/**
 * Records the click event, then runs the close animation.
 */
final class MyAccountRefreshClickListener implements View.OnClickListener {

    final MyAccountActivity activity;

    MyAccountRefreshClickListener(final MyAccountActivity myAcountActivity) {
        super();
        this.activity = myAcountActivity;
    }

    @Override
    public final void onClick(final View v) {
        GJApplication.getStatistics().trackEvent(395);
        activity.applyCloseAnimation();
    }

}
