/*
 * Receives the outcome of a city data request and hands it to a CityLoadResultRunnable on the UI
 * thread. It carries the helper, the target city and the location that the runnable needs to apply
 * the result.
 */
package com.oblalor.android.dingdong.workbench;

import com.oblalor.android.data.district.City;
import com.oblalor.android.lib.location.LocationInfo;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.ResultListener;

final class CityLoadCallback
    implements ResultListener
  {
    final MapWorkbenchHelper owner;
    final City cityInfo;
    final LocationInfo location;

    CityLoadCallback(MapWorkbenchHelper helper, City city, LocationInfo locationInfo)
    {
      owner = helper;
      cityInfo = city;
      location = locationInfo;
    }

    @Override
    public final void postResult(boolean success, NetRequest request)
    {
      // Nothing is posted while the activity is finishing, so no map or dialog work runs on a
      // closing screen.
      if (!owner.activity.isFinishing())
        owner.activity.runOnUiThread(new CityLoadResultRunnable(this, success));
    }
  }
