/*
 * Dialog handler that opens the general system settings screen and sets locationPending, so the
 * picker requests a location again on its next onResume.
 */
package com.oblalor.android.zhaohuo.map2;

import android.content.DialogInterface;
import android.content.Intent;

final class SettingsClickListener
  implements DialogInterface.OnClickListener
{
  final LocationCallback parent;

  SettingsClickListener(LocationCallback lLocationCallback)
  {
    this.parent = lLocationCallback;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.parent.fragment.startActivity(new Intent("android.settings.SETTINGS"));
    this.parent.fragment.locationPending = true;
  }
}
