/*
 * Confirm button of the network-error locate dialog: starts the general system settings screen,
 * then sets needRefresh on the activity once startActivity has returned.
 */
package com.oblalor.android.dingdong.control;

import android.content.DialogInterface;
import android.content.Intent;

final class CityOpenSettingsListener implements DialogInterface.OnClickListener {
    final CityLocationServiceCallback owner;

    CityOpenSettingsListener(CityLocationServiceCallback callback) {
        owner = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent("android.settings.SETTINGS");
        owner.activity.startActivity(intent);
        owner.activity.needRefresh = true;
    }
}
