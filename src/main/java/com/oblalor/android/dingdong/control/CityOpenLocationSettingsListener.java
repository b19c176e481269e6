/*
 * Confirm button of the location-disabled dialog: opens the system location source settings and
 * sets needRefresh on the activity. If no activity handles that intent, a toast says the device
 * does not support location, and needRefresh stays as it was.
 */
package com.oblalor.android.dingdong.control;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

final class CityOpenLocationSettingsListener implements DialogInterface.OnClickListener {
    final CityLocationServiceCallback owner;

    CityOpenLocationSettingsListener(CityLocationServiceCallback callback) {
        owner = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
            owner.activity.startActivity(intent);
            owner.activity.needRefresh = true;
        } catch (ActivityNotFoundException e) {
            owner.activity.showToast("抱歉，您的设备不支持定位");
        }
    }
}
