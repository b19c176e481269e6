/*
 * Confirm-button handler for the network dialog that opens the general system settings and marks
 * the location issue resolved. Unlike the location-settings handler, it does not catch a failed
 * startActivity.
 */
package com.oblalor.android.zhaohuo.control;

import android.content.DialogInterface;
import android.content.Intent;

final class SettingsOpenListener implements DialogInterface.OnClickListener {
    final LocationCallback callback;

    SettingsOpenListener(LocationCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.callback.activity.startActivity(new Intent("android.settings.SETTINGS"));
        ZhaoHuoSearchAddressByPOIActivity.markLocationResolved(this.callback.activity, true);
    }
}
