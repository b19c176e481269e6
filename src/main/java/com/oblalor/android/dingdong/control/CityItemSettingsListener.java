/*
 * Dialog button handler for the city list's no-network prompt: it opens the system settings screen
 * and sets the city activity's needRefresh flag.
 */
package com.oblalor.android.dingdong.control;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class CityItemSettingsListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int button) {
        listener.activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        // The flag is set right after the settings screen is launched, for the activity to check
        // later.
        listener.activity.needRefresh = true;
    }

    CityItemSettingsListener(CityItemClickListener listn) {
        listener = listn;
    }

    final CityItemClickListener listener;
}
