/*
 * Switches to the city reported by a location fix. It builds a city id from the fix's city index,
 * looks that city up, sets the list button's visibility, shows a cancellable progress message and
 * asks the helper to switch.
 */
package com.oblalor.android.dingdong.workbench;

import android.content.DialogInterface;
import android.view.View;

import com.oblalor.android.data.district.CityDao;
import com.oblalor.android.data.district.City;
import com.oblalor.android.lib.location.LocationInfo;

final class CitySwitchClickListener implements DialogInterface.OnClickListener
{
  final MapWorkbenchHelper owner;
  final LocationInfo result;

  CitySwitchClickListener(MapWorkbenchHelper helper, LocationInfo locationInfo)
  {
    owner = helper;
    result = locationInfo;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    int cityIndex = result.cityIndex;
    // city id is written as "<index / 100>-<index % 100>"
    String cityId = cityIndex / 100 + "" + "-" + cityIndex % 100;
    owner.activity.getContentResolver();
    City city = CityDao.queryById(cityId);
    if (city.cityIdText.equals("12"))
      owner.listButton.setVisibility(View.VISIBLE);
    else
      owner.listButton.setVisibility(View.GONE);
    owner.activity.showCancelableProgress("正在切换到您所在的城市...");
    owner.switchCity(city, result);
  }
}
