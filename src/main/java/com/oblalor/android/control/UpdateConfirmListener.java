/*
 * Accept handler for the optional update dialog. It logs code 3, records the accept events, and
 * starts ApkInstallerService with a download action, an apk label built from the cached version
 * and the download URL. It then marks the credit and RSS alerts as shown. Unlike the forced path,
 * it downloads through a service instead of opening a viewer, and the activity stays open.
 */
package com.oblalor.android.control;

import android.content.DialogInterface;
import android.content.Intent;

import com.oblalor.android.ApkInstallerService;
import com.oblalor.android.ClientApplication;
import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.data.model.UpdateInfo;
import com.oblalor.android.lib.util.AppUtils;
import com.umeng.analytics.MobclickAgent;

class UpdateConfirmListener implements DialogInterface.OnClickListener {
    final GJLifeActivity activity;
    UpdateConfirmListener(GJLifeActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        ClientApplication.getCrashReporter().logCode(3);
        // The analytics agent event is sent only when locationEnabled is set; the AppUtils events
        // below are recorded either way.
        if (GJApplication.locationEnabled) {
            MobclickAgent.onEvent(activity, "AgreedToUpdate");
        }
        AppUtils.onEventFlagI("Agreed to update");
        AppUtils.onEventFlagH("Agreed to update");
        AppUtils.onEventFlagF("Agreedtoupdate");
        AppUtils.onEventFlagJ("app_update_Agree");

        try {
            // Needs the cached "gJUpdateInfo" entry; a missing entry throws at getVersion, the
            // catch shows the "update failed" toast, and the alert flags stay unset.
            UpdateInfo info = (UpdateInfo) DataCore.getFromCache("gJUpdateInfo", false);

            Intent serviceIntent = new Intent(activity, ApkInstallerService.class);
            serviceIntent.setAction("com.oblalor.android.ApkInstallerService.action.DOWNLOAD_APK");
            // The label is a fixed prefix plus "V" and the version, e.g. version "5.2" gives a
            // label ending in "V5.2".
            serviceIntent.putExtra("extra_apk_name", "示例助手V" + info.getVersion());
            serviceIntent.putExtra("extra_apk_url", info.getUrl());
            activity.startService(serviceIntent);

            DataCore.setCreditAlertShown(activity.getBaseContext(), true);
            DataCore.setRssAlertShown(activity.getBaseContext(), true);
        } catch (Exception e) {
            activity.showToast("更新失败");
        }
    }
}
