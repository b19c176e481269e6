package com.oblalor.android.control;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/** "确定" on the wifi notice: the wifi settings, to switch it on. */
final class WifiConfirmClickListener implements View.OnClickListener {
    final DonkeyGalleryActivity activity;

    WifiConfirmClickListener(DonkeyGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        // Some devices may have no screen for this action; the failure is ignored and only the
        // notice closes.
        try {
            activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        } catch (Exception ignore) {
        }
    }
}
