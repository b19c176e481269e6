/*
 * Accept handler for the forced-update dialog. It records four analytics events and opens the
 * cached update info's URL in a viewer app. It then finishes the activity and marks the credit and
 * RSS alerts as shown.
 */
package com.oblalor.android.control;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.oblalor.android.DataCore;
import com.oblalor.android.data.model.UpdateInfo;
import com.oblalor.android.lib.util.AppUtils;

class ForceUpdateConfirmListener implements DialogInterface.OnClickListener {
    final GJLifeVersionCheckCallback parent;
    ForceUpdateConfirmListener(GJLifeVersionCheckCallback parent) {
        this.parent = parent;
    }

    public void onClick(DialogInterface dialog, int which) {
        AppUtils.onEventFlagI("Agreed to obligedforcibly update");
        AppUtils.onEventFlagH("Agreed to obligedforcibly update");
        AppUtils.onEventFlagF("AgreedToObligedforciblyUpdate");
        AppUtils.onEventFlagJ("app_forceupdate_Agree");
        try {
            // Relies on the cached "gJUpdateInfo" entry; if it is absent, its URL is null or no
            // app can view the link, the catch shows the "update failed" toast and the activity
            // stays open.
            UpdateInfo info = (UpdateInfo) DataCore.getFromCache("gJUpdateInfo", false);
            Uri uri = Uri.parse(info.getUrl());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            parent.activity.startActivity(intent);
            parent.activity.finish();
            // The alert flags are written after finish(), which only schedules the close, so the
            // writes still happen.
            DataCore.setCreditAlertShown(parent.activity, true);
            DataCore.setRssAlertShown(parent.activity, true);
        } catch (Exception e) {
            parent.activity.showToast("更新失败");
        }
    }
}
