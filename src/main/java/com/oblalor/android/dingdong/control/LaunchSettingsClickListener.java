/*
 * Opens the system settings screen from a launch dialog, in a new task because of the added flag.
 * It then marks the launch activity as waiting on settings through setSettingsPending(true).
 */
package com.oblalor.android.dingdong.control;

import android.content.DialogInterface;
import android.content.Intent;

final class LaunchSettingsClickListener implements DialogInterface.OnClickListener {

    final LaunchActivity activity;

    LaunchSettingsClickListener(final LaunchActivity thisActivity) {
        this.activity = thisActivity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        LaunchActivity.setSettingsPending(activity, true);
    }

}
