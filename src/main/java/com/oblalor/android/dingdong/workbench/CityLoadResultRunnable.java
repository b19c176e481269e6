/*
 * Applies a finished city download on the UI thread. On success it loads the city from file,
 * deletes the stored filter data when the city key changed, resets city data, dismisses progress,
 * clears markers and recenters the map. Either failure shows the same toast.
 */
package com.oblalor.android.dingdong.workbench;

import android.content.Context;

import com.oblalor.android.DataCore;
import com.oblalor.android.data.district.City;
import com.oblalor.android.lib.util.FileUtil;

final class CityLoadResultRunnable
    implements Runnable
  {
    final CityLoadCallback callback;
    private final boolean success;

    CityLoadResultRunnable(CityLoadCallback loadCallback, boolean succeeded)
    {
      callback = loadCallback;
      success = succeeded;
    }

    @Override
    public final void run()
    {
      if (success)
      {
        if (DataCore.loadCityFromFile(callback.owner.activity, callback.cityInfo))
        {
          // Reads the stored city before resetCityData replaces it, so the key comparison is made
          // against the previous city.
          City city = DataCore.loadCityInfo(callback.owner.activity);
          // a different city: drop the stored filter data
          if (!callback.cityInfo.cityKey.equals(city.cityKey))
          {
            try
            {
              FileUtil.deletePath(callback.owner.activity.getDir("filterVersion", Context.MODE_PRIVATE).getAbsolutePath());
            }
            catch (Exception e)
            {
            }
          }
          DataCore.resetCityData(callback.owner.activity, callback.cityInfo);
          callback.owner.activity.dismissProgressDialog();
          // Markers are cleared before the move, so none from the previous city stay on the map.
          callback.owner.clearMarkers();
          callback.owner.moveToCityLocation(callback.location);
        }
        else
        {
          callback.owner.activity.showToast("加载城市信息失败");
        }
      }
      else
      {
        callback.owner.activity.showToast("加载城市信息失败");
      }
    }
  }
