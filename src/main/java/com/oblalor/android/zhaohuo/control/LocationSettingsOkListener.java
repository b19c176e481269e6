/*
 * Confirm-button handler for the location-disabled dialog that opens the system location settings
 * screen.
 */
package com.oblalor.android.zhaohuo.control;

import android.content.DialogInterface;
import android.content.Intent;

final class LocationSettingsOkListener implements DialogInterface.OnClickListener {
    final LocationCallback callback;

    LocationSettingsOkListener(LocationCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            this.callback.activity.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
            // The location is marked resolved only after startActivity returns. If no activity can
            // handle the settings intent, the exception skips this step and shows an
            // unsupported-device toast instead.
            ZhaoHuoSearchAddressByPOIActivity.markLocationResolved(this.callback.activity, true);
        } catch (Exception e) {
            this.callback.activity.showToast("抱歉，您的设备不支持定位");
        }
    }
}
