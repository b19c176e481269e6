/*
 * After each map gesture ends, decides whether the job markers must be fetched again by comparing
 * the new map status with lastMapStatus on the shared MapWorkbenchHelper. The baseline moves only
 * when a request is sent. Small pans and zooms therefore add up until one of the thresholds is
 * crossed.
 */
package com.oblalor.android.dingdong.workbench;

import android.location.Location;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.data.district.City;
import com.oblalor.android.dingdong.model.PostItem;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.ImageUrlBuilder;

final class MapStatusChangeListener implements BaiduMap.OnMapStatusChangeListener {

	final MapWorkbenchHelper owner;

	MapStatusChangeListener(MapWorkbenchHelper wrapper) {
		this.owner = wrapper;

	}

	@Override
	public final void onMapStatusChangeStart(MapStatus mapStatus) {
		// Seeds the baseline on the very first gesture; later gesture starts keep the status of
		// the last fetch.
		if (owner.lastMapStatus == null) {
			owner.lastMapStatus = mapStatus;
		}
		owner.popView.setVisibility(View.GONE);
	}

	@Override
	public final void onMapStatusChange(MapStatus mapStatus) {
	}

	@Override
	public final void onMapStatusChangeFinish(MapStatus mapStatus) {
		final City cityInfo = AppDataManager.loadCityInfo(owner.activity);
		int cityId = ImageUrlBuilder.parseIntOrDefault(cityInfo.cityIdText, 0);
		// Nothing is refetched or logged unless the selected city id parses to 12; a non-numeric
		// id parses to 0.
		if (cityId == 12) {
			if (owner.lastMapStatus != null) {
				PostItem.AreaLevel newLevel = owner.getZoomLevel(mapStatus);
				PostItem.AreaLevel oldLevel = owner.getZoomLevel(owner.lastMapStatus);
				double zoomDiff = Math.abs(mapStatus.zoom - owner.lastMapStatus.zoom);
				float[] results = new float[1];
				// results[0] receives the distance in meters between the old and new map centers.
				Location.distanceBetween(owner.lastMapStatus.target.latitude, owner.lastMapStatus.target.longitude,
						mapStatus.target.latitude, mapStatus.target.longitude, results);
				if (mapStatus.zoom > owner.lastMapStatus.zoom) {
					AppUtils.onEventFlagJ("map_zoomin");
				}
				if (mapStatus.zoom < owner.lastMapStatus.zoom) {
					AppUtils.onEventFlagJ("map_zoomout");
				}
				if (results[0] > 0) {
					AppUtils.onEventFlagJ("map_zoommove");
				}
				if (newLevel != oldLevel) {
					owner.clearMarkers();
					owner.requestJobsInView(mapStatus.target);
					owner.lastMapStatus = mapStatus;
				} else if (newLevel == PostItem.AreaLevel.STREET_LEVEL) {
					// Because the baseline stays put, three 40 m pans at street level measure 40,
					// 80 and 120 m from it, so only the third triggers a request.
					if (zoomDiff > 0.5 || results[0] > 100) {
						owner.requestJobsInView(mapStatus.target);
						owner.lastMapStatus = mapStatus;
					}
				} else if (newLevel == PostItem.AreaLevel.DISTRICT_LEVEL) {
					if (zoomDiff > 0.5 || results[0] > 1000) {
						owner.requestJobsInView(mapStatus.target);
						owner.lastMapStatus = mapStatus;
					}
				} else if (newLevel == PostItem.AreaLevel.CITY_LEVEL) {
					// At city level, markers are fetched only while cityMarkers is empty. Zoom 6
					// or below just clears them.
					if (mapStatus.zoom <= 6) {
						owner.clearMarkers();
					} else if (owner.cityMarkers.size() == 0) {
						owner.requestJobsInView(mapStatus.target);
						owner.lastMapStatus = mapStatus;
					}
				}
			} else {
				owner.lastMapStatus = mapStatus;
			}
		}
	}
}
