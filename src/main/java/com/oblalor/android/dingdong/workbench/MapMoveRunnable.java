/*
 * Deferred task that asks the helper to request jobs around the map position captured when the
 * task was created.
 */
package com.oblalor.android.dingdong.workbench;

import com.baidu.mapapi.model.LatLng;

final class MapMoveRunnable
    implements Runnable
  {
    final MapWorkbenchHelper owner;
    final LatLng location;

    MapMoveRunnable(MapWorkbenchHelper helper, LatLng latLng)
    {
      owner = helper;
      location = latLng;
    }

    @Override
    public final void run() {
        owner.requestJobsInView(location);
     }
  }
