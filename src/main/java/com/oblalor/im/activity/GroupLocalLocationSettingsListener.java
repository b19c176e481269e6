/*
 * Opens the system location source settings from a dialog button. If no activity handles that
 * action, it falls back to the general settings screen.
 */
package com.oblalor.im.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

final class GroupLocalLocationSettingsListener implements DialogInterface.OnClickListener {

    final GroupLocalActivity activity;

    GroupLocalLocationSettingsListener(GroupLocalActivity a){
        activity = a;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        final Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // FLAG_ACTIVITY_NEW_TASK lets the intent be started from the activity's context field
        // whatever kind of Context that field holds.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.context.startActivity(intent);
        } catch (final ActivityNotFoundException e) {
            // The same intent is reused with only its action changed; if this also fails, the
            // error is printed and the click does nothing more.
            intent.setAction(android.provider.Settings.ACTION_SETTINGS);
            try {
                activity.context.startActivity(intent);
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }
}
