package com.oblalor.android.dingdong.workbench;

import com.baidu.mapapi.model.LatLng;

/**
 * Deferred task that applies the map zoom for a location once it is run, for example after being
 * posted.
 */
final class MapMoveRunnable
    implements Runnable
  {
    final MapWorkbenchHelper owner;
    final LatLng location;

    MapMoveRunnable(MapWorkbenchHelper paramMapWorkbenchHelper, LatLng paramLatLng)
    {
      owner = paramMapWorkbenchHelper;
      location = paramLatLng;
    }

    @Override
    public final void run() {
        owner.requestJobsInView(location);
     }
  }
