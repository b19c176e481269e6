/*
 * Receives the outcome of one location request started by MapPickerFragment.requestLocation and
 * updates the fragment for each case. Each handler first checks that the activity is not
 * finishing, so results that arrive after the user leaves do nothing. Failure paths hide the
 * spinner and drop the cached location. Success caches the fix and passes it to showLocation.
 * moveMyLocation is carried through so showLocation knows whether to set my-location data or to
 * drop a marker.
 */
package com.oblalor.android.zhaohuo.map2;

import android.view.View;

import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.lib.location.LocationInfo;
import com.oblalor.android.lib.location.PositionHandler;
import com.oblalor.android.lib.util.TimedCache;
import com.oblalor.android.zhaohuo.map.MapHelper;

final class LocationCallback extends PositionHandler
{
  final MapPickerFragment fragment;
  final boolean moveMyLocation;

  LocationCallback(MapPickerFragment lMapPickerFragment, boolean moveMyLocation)
  {
    this.fragment = lMapPickerFragment;
    this.moveMyLocation = moveMyLocation;
  }

  @Override
  public final void handleLocationDisabled()
  {
    if (!this.fragment.activity.isFinishing())
    {
      this.fragment.locationProgressBar.setVisibility(View.GONE);
      // Removing the key means a later cache lookup in onResume finds nothing and asks for a fresh
      // fix instead of reusing an old one.
      TimedCache.getInstance().remove("KEY_POST_LIST_LOCATION");
      // The first listener opens location settings and sets locationPending so the next onResume
      // retries; the second finishes the activity.
      this.fragment.activity.showConfirmDialog("定位失败", "此功能需要进行定位，是否启动定位？", new LocationSettingsListener(this), new ExitClickListener(this));
      this.fragment.activity.setRightButtonText("开启定位");
    }
  }

  @Override
  public final void handleNetworkStatus(boolean enabled)
  {
    if (!this.fragment.activity.isFinishing())
    {
      this.fragment.locationProgressBar.setVisibility(View.GONE);
      TimedCache.getInstance().remove("KEY_POST_LIST_LOCATION");
      // The prompt appears only when enabled is true; with false the spinner is hidden and nothing
      // else happens.
      if (enabled)
      {
        this.fragment.activity.showConfirmDialog("定位失败", "需要网络才能解析地址，是否启用网络？", new SettingsClickListener(this), new ExitCancelListener(this));
        this.fragment.activity.setRightButtonText("设置");
      }
    }
  }

  @Override
  public final void handleTimeout()
  {
    if (!this.fragment.activity.isFinishing())
    {
      this.fragment.locationProgressBar.setVisibility(View.GONE);
      TimedCache.getInstance().remove("KEY_POST_LIST_LOCATION");
      // Falls back to the saved city, whose title field holds its coordinates, and jumps there at
      // zoom 10.6 without animation.
      LatLng latLng = MapHelper.parseLatLng(AppDataManager.loadCityInfo(this.fragment.activity).title);
      MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(latLng, 10.6F);
      this.fragment.baiduMap.setMapStatus(mapStatusUpdate);
    }
  }

  @Override
  public final void handleLocated(LocationInfo location)
  {
    if (this.fragment.activity.isFinishing())
      return;
    // Cache the location for three minutes
    TimedCache.getInstance().put("KEY_POST_LIST_LOCATION", location, 180000L);
    this.fragment.showLocation(location, this.moveMyLocation);
  }
}
