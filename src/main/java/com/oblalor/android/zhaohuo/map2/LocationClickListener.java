/*
 * Click handler for the my-location button that starts a new location request with the spinner
 * shown and my-location data set on success.
 */
package com.oblalor.android.zhaohuo.map2;

import android.view.View;

final class LocationClickListener
  implements View.OnClickListener
{
  final MapPickerFragment fragment;

  LocationClickListener(MapPickerFragment lMapPickerFragment)
  {
    this.fragment = lMapPickerFragment;
  }

  @Override
  public final void onClick(View v)
  {
    this.fragment.requestLocation(true);
  }
}
