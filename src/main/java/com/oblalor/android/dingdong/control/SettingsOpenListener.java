/*
 * Opens the system settings screen from the search screen's no-network dialog, starting it from
 * the activity reached through the editor listener. Unlike the city list version, it sets no
 * refresh flag.
 */
package com.oblalor.android.dingdong.control;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class SettingsOpenListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int button) {
        listener.activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
    }


    SettingsOpenListener(SearchCityEditorActionListener listn) {
        listener = listn;
    }

    final SearchCityEditorActionListener listener;
}
