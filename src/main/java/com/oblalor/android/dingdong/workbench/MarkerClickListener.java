/*
 * Handles taps on job markers: an area marker zooms one level deeper, and a street marker opens
 * the job popup. The only input is the PostItem that MapWorkbenchHelper stored on each marker.
 */
package com.oblalor.android.dingdong.workbench;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.oblalor.android.dingdong.model.PostItem;
import com.oblalor.android.lib.util.AppUtils;

final class MarkerClickListener implements BaiduMap.OnMarkerClickListener {

	final MapWorkbenchHelper owner;

	MarkerClickListener(MapWorkbenchHelper wrapper) {
		this.owner = wrapper;

	}

	@Override
	public final boolean onMarkerClick(Marker marker) {
		Bundle bundle = marker.getExtraInfo();
		PostItem postItem = (PostItem) bundle.getSerializable("key_map_data_entity");
		if (postItem != null) {
			LatLng latLng = new LatLng(postItem.latitude, postItem.longitude);
			// Zoom 14 lies between 12.8 and 15, so getZoomLevel reports district level, and
			// MapStatusChangeListener's level-change branch then clears and refetches. A district
			// marker goes to 16, which is street level.
			if (postItem.areaInfo == PostItem.AreaLevel.CITY_LEVEL) {
				owner.baiduMap.clear();
				MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(latLng, MapWorkbenchHelper.ZoomLevel.DISTRICT_LEVEL.zoom);
				owner.baiduMap.animateMapStatus(update);
			} else if (postItem.areaInfo == PostItem.AreaLevel.DISTRICT_LEVEL) {
				owner.baiduMap.clear();
				MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(latLng, MapWorkbenchHelper.ZoomLevel.STREET_LEVEL.zoom);
				owner.baiduMap.animateMapStatus(update);
			} else if (postItem.areaInfo == PostItem.AreaLevel.STREET_LEVEL) {
				owner.selectedJob = postItem;
				owner.showJobPopup(marker.getPosition(), postItem, false);
			}
			AppUtils.onEventFlagJ("map_click_jobs");
		}
		// Returning true marks the tap as handled, including taps on markers without a PostItem.
		return true;
	}
}
