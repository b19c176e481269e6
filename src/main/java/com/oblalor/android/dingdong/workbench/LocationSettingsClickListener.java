/*
 * Opens the system location settings from the location-disabled dialog and sets the helper's
 * pendingReload flag. If the settings screen cannot be started, a toast is shown instead.
 */
package com.oblalor.android.dingdong.workbench;

import android.content.DialogInterface;
import android.content.Intent;

final class LocationSettingsClickListener implements DialogInterface.OnClickListener
  {
    final LocationListenerAdapter locationListener;

    LocationSettingsClickListener(LocationListenerAdapter listener)
    {
      locationListener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
      try
      {
        locationListener.owner.activity.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
        // Set only after startActivity returns normally; an exception skips the flag and goes to
        // the toast.
        locationListener.owner.pendingReload = true;
        return;
      }
      catch (Exception e)
      {
        locationListener.owner.activity.showToast("抱歉，您的设备不支持定位");
      }
    }
  }
