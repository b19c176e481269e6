/*
 * Runnable run on the UI thread for the map picker: a non-null POI result becomes the screen's
 * selected address and its title is shown, while a null result changes nothing.
 */
package com.oblalor.android.zhaohuo.control;

import com.oblalor.android.zhaohuo.model.PoiInfo;

final class AddressUpdateRunnable
  implements Runnable
{
  final ZhaoHuoSearchAddressByMapActivity activity;
  final PoiInfo address;

  AddressUpdateRunnable(ZhaoHuoSearchAddressByMapActivity activity, PoiInfo address)
  {
    this.activity = activity;
    this.address = address;
  }

  @Override
  public final void run()
  {
    if (this.address != null)
    {
      this.activity.selectedAddress = this.address;
      this.activity.addressText.setText(this.activity.selectedAddress.title);
    }
  }
}
