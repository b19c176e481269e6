/*
 * Dialog handler that opens the system location settings screen.
 */
package com.oblalor.android.zhaohuo.map2;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

final class LocationSettingsListener
  implements DialogInterface.OnClickListener
{
  final LocationCallback parent;

  LocationSettingsListener(LocationCallback lLocationCallback)
  {
    this.parent = lLocationCallback;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    try
    {
      this.parent.fragment.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
      // Set only after startActivity succeeds, so the next onResume requests a location again;
      // where no such screen exists, a toast is shown and the flag is left unchanged.
      this.parent.fragment.locationPending = true;
      return;
    }
    catch (ActivityNotFoundException e)
    {
      this.parent.fragment.activity.showToast("抱歉，您的设备不支持定位");
    }
  }
}
