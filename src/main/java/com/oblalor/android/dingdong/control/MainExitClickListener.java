/*
 * Confirm button handler for leaving the app from the main screen. It records the exit in two
 * event logs, marks the next start as a first launch, clears the visitor list through
 * VisitorListLoader and finishes the main activity.
 */
package com.oblalor.android.dingdong.control;

import android.content.DialogInterface;

import com.oblalor.android.ClientApplication;
import com.oblalor.android.dingdong.visitor2.VisitorListLoader;
import com.oblalor.android.lib.util.AppUtils;

final class MainExitClickListener implements DialogInterface.OnClickListener {

  
    final MainActivity activity;

    MainExitClickListener(final MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // 退出统计
        ClientApplication.getCrashReporter().logCode(2);
        AppUtils.onEventFlagJ("app_exit");

        ClientApplication.setFirstLaunch(true);
        VisitorListLoader.getInstance().clearVisitors(true, false);
        activity.finish();
    }

}
