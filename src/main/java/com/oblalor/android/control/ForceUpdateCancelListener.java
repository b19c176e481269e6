/*
 * Decline handler for the forced-update dialog: it records two decline events and finishes the
 * activity, because the dialog offers no way to go on with the current version.
 */
package com.oblalor.android.control;

import android.content.DialogInterface;

import com.oblalor.android.lib.util.AppUtils;

class ForceUpdateCancelListener implements DialogInterface.OnClickListener {
    final GJLifeVersionCheckCallback parent;
    ForceUpdateCancelListener(GJLifeVersionCheckCallback parent) {
        this.parent = parent;
    }

    public void onClick(DialogInterface dialog, int which) {
        AppUtils.onEventFlagF("DoNotForciblyUpdate");
        AppUtils.onEventFlagJ("app_forceupdate_Cancel");
        parent.activity.finish();
    }
}
