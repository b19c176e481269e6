/*
 * Reacts to the helper's location lookup on the map page, and each callback does nothing once the
 * activity is finishing. Disabled location and a missing network hide the loading bar and offer a
 * settings dialog. A timeout either keeps or resets the map, depending on the stored city. A fix
 * is stored, cached and used to move the map.
 */
package com.oblalor.android.dingdong.workbench;

import android.view.View;

import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.data.district.City;
import com.oblalor.android.lib.location.LocationInfo;
import com.oblalor.android.lib.location.PositionHandler;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.ImageUrlBuilder;
import com.oblalor.android.lib.util.TimedCache;

final class LocationListenerAdapter extends PositionHandler
{
  final MapWorkbenchHelper owner;

  LocationListenerAdapter(MapWorkbenchHelper helper)
  {
    owner = helper;
  }

  @Override
  public final void handleLocationDisabled()
  {
    if (!owner.activity.isFinishing())
    {
      owner.loadingBar.setVisibility(View.GONE);
      owner.activity.showTwoButtonDialog("定位失败", "此功能需要进行定位，是否启动定位？", new LocationSettingsClickListener(this), new CancelClickListener(this));
      owner.activity.setRightButtonText("开启定位");
    }
  }

  @Override
  public final void handleNetworkStatus(boolean networkUnavailable)
  {
    if (!owner.activity.isFinishing())
    {
      owner.loadingBar.setVisibility(View.GONE);
      // When the network is available, hiding the loading bar is the only effect.
      if (networkUnavailable)
      {
        owner.activity.showTwoButtonDialog("定位失败", "需要网络才能解析地址，是否启用网络？", new SettingsClickListener(this), new DismissClickListener(this));
        owner.activity.setRightButtonText("设置");
      }
    }
  }

  @Override
  public final void handleTimeout()
  {
    if (!owner.activity.isFinishing())
    {
      owner.loadingBar.setVisibility(View.GONE);
      City city = AppDataManager.loadCityInfo(owner.activity);
      // Only a stored city whose id text yields 12 keeps the map view; any other city clears all
      // markers and shows the unopened-city state.
      if (ImageUrlBuilder.parseIntOrDefault(city.cityIdText, 0) == 12)
      {
        owner.activity.showToast("定位超时");
        // Moves to the default city only when the city, district and street marker lists are all
        // empty, so markers already on the map are left in place.
        if ((owner.cityMarkers.size() == 0) && (owner.districtMarkers.size() == 0) && (owner.streetMarkers.size() == 0))
          owner.moveToDefaultCity();
      }
      else
      {
        owner.clearMarkers();
        owner.showUnopenedCity();
      }
      AppUtils.onEventWithParam("app_wei_unusualload", "failreason", "定位服务被用户关闭");
    }
  }

  @Override
  public final void handleLocated(LocationInfo location)
  {
    if (!activityFinishing())
    {
      // The fix is kept on the helper and in the timed cache before the map moves to it.
      owner.location = location;
      // cache the location for five minutes
      TimedCache.getInstance().put("KEY_POST_LIST_LOCATION", location, 300000L);
      owner.moveToLocation(location);
    }
  }

  private boolean activityFinishing()
  {
    return owner.activity.isFinishing();
  }
}
