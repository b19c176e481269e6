/*
 * Opens the general system settings from the network-unavailable location dialog and sets the
 * helper's pendingReload flag right after startActivity returns.
 */
package com.oblalor.android.dingdong.workbench;

import android.content.DialogInterface;
import android.content.Intent;

final class SettingsClickListener
    implements DialogInterface.OnClickListener
  {
    final LocationListenerAdapter locationListener;

    SettingsClickListener(LocationListenerAdapter listener)
    {
      locationListener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
      locationListener.owner.activity.startActivity(new Intent("android.settings.SETTINGS"));
      locationListener.owner.pendingReload = true;
    }
  }
