/*
 * Watches map movement in the picker. Any motion clears the fragment's mapStable flag; when motion
 * ends with a network connection, it sets the flag and, in POI mode, schedules a lookup of the new
 * centre half a second later through DelayedGeocodeRunnable. latLngText is shared with that
 * runnable and read only when it runs.
 */
package com.oblalor.android.zhaohuo.map2;

import android.os.Handler;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.model.LatLng;
import com.oblalor.android.lib.util.NetworkUtils;

final class MapStatusListener
  implements BaiduMap.OnMapStatusChangeListener
{
  final MapPickerFragment fragment;
  String latLngText;

  MapStatusListener(MapPickerFragment lMapPickerFragment)
  {
    this.fragment = lMapPickerFragment;
  }

  @Override
  public final void onMapStatusChangeStart(MapStatus mapStatus)
  {
    this.fragment.mapStable = false;
  }

  @Override
  public final void onMapStatusChange(MapStatus mapStatus)
  {
    this.fragment.mapStable = false;
  }

  @Override
  public final void onMapStatusChangeFinish(MapStatus mapStatus)
  {
    if (this.fragment.activity.isFinishing())
      return;
    if (!NetworkUtils.isNetworkAvailable(this.fragment.activity))
    {
      this.fragment.activity.showToast("网络没连接，请连接后重试");
      return;
    }
    this.fragment.mapStable = true;
    if (this.fragment.mapStable)
      if ((this.fragment.poiMode) && (mapStatus != null))
      {
        LatLng latLng = mapStatus.target;
        this.latLngText = latLng.latitude + "," + latLng.longitude;
        // Each settle posts its own runnable and none are cancelled, so quick successive settles
        // each start a lookup, all using the latest latLngText.
        new Handler().postDelayed(new DelayedGeocodeRunnable(this), 500L);
      }
  }
}
