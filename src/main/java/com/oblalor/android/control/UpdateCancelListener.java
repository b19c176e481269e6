/*
 * Decline handler for the optional update dialog. It logs code 4 and reports "DoNotUpdate" to the
 * analytics agent only when locationEnabled is set. It then records four decline events through
 * AppUtils; no download is started.
 */
package com.oblalor.android.control;

import android.content.DialogInterface;

import com.oblalor.android.ClientApplication;
import com.oblalor.android.GJApplication;
import com.oblalor.android.lib.util.AppUtils;
import com.umeng.analytics.MobclickAgent;

class UpdateCancelListener implements DialogInterface.OnClickListener {
    final GJLifeActivity activity;

    UpdateCancelListener(GJLifeActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        ClientApplication.getCrashReporter().logCode(4);
        if (GJApplication.locationEnabled) {
            MobclickAgent.onEvent(activity, "DoNotUpdate");
        }
        AppUtils.onEventFlagI("Do not update");
        AppUtils.onEventFlagH("Do not update");
        AppUtils.onEventFlagF("Donotupdate");
        AppUtils.onEventFlagJ("app_update_Cancel");
    }
}
