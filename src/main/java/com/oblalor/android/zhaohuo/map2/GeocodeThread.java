/*
 * Background thread that reverse-geocodes one "latitude,longitude" string and hands the result to
 * every PoiCallback registered on the picker fragment. The network call and parsing run off the
 * main thread, and a null reply or an unparsed name ends the thread with no callback. Callbacks
 * are invoked on this worker thread, not the UI thread, and all of them receive the fragment's
 * single shared addressResult object.
 */
package com.oblalor.android.zhaohuo.map2;

import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.zhaohuo.map.GeocodeParser;
import com.oblalor.android.zhaohuo.map.MapHelper;
import com.oblalor.android.zhaohuo.ui.PoiCallback;

final class GeocodeThread extends Thread
{
  final String address;
  final MapPickerFragment fragment;

  GeocodeThread(MapPickerFragment lMapPickerFragment, String address)
  {
    this.fragment = lMapPickerFragment;
    this.address = address;
  }

  @Override
  public final void run()
  {
    String reply = MapHelper.reverseGeocode(this.address, 0);
    Logger.info("info", "解析经纬度对应移动得到地址:(全名)：" + reply);
    if (reply == null)
      return;
    String addressName = GeocodeParser.parseAddress(reply);
    if (addressName != null)
    {
      Logger.info("info", "移动得到地址:(具体名+经纬度)：" + addressName);
      // Holds the fragment so onDestroy and other lookups wait until this one has notified all.
      synchronized (this.fragment)
      {
        if (this.fragment.listeners != null)
          for (int i = 0; i < this.fragment.listeners.size(); i++)
          {
            PoiCallback callback = this.fragment.listeners.get(i);
            // The fields are reassigned on every pass, so each callback gets the same object with
            // the same values.
            this.fragment.addressResult.title = addressName;
            // The address must contain a comma: for "39.91,116.40" latitude becomes "39.91" and
            // longitude "116.40", both kept as strings.
            this.fragment.addressResult.latitude = this.address.split(",")[0];
            this.fragment.addressResult.longitude = this.address.split(",")[1];
            callback.onPoiResult(this.fragment.addressResult);
          }
      }
    }
    super.run();
  }
}
