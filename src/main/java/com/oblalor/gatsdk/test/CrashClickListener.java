/*
 * Forwards each click on the view it is attached to into goCrash on the held TestActivity.
 */
package com.oblalor.gatsdk.test;

import android.view.View;

final class CrashClickListener implements View.OnClickListener {
    final TestActivity activity;

    CrashClickListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.goCrash();
    }
}
