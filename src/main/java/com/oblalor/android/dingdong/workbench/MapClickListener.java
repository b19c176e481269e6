/*
 * Hides the job popup when the user taps the map. POI taps return false, so the map's default
 * handling still runs.
 */
package com.oblalor.android.dingdong.workbench;

import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;

final class MapClickListener implements BaiduMap.OnMapClickListener {

    final MapWorkbenchHelper owner;

    MapClickListener(MapWorkbenchHelper wrapper) {
        this.owner = wrapper;

    }

    @Override
    public final boolean onMapPoiClick(MapPoi poi) {
        return false;
    }

    @Override
    public final void onMapClick(LatLng latLng) {
        owner.popView.setVisibility(View.GONE);
    }
}
