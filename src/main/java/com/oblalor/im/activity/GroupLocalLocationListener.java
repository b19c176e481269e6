/*
 * Receives location results for GroupLocalActivity. The disabled, timeout and network-status
 * callbacks each show a toast, change the state text to a retry prompt and tag stateLayout with
 * locationLock. GroupLocalPoiCallback tags it with poiLock instead, so the tag records which step
 * failed. A good fix centres the Baidu map on the position, stores latitude and longitude on the
 * activity and starts the nearby POI search with requestPoi.
 */
package com.oblalor.im.activity;

import android.view.View;

import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.oblalor.android.lib.location.LocationInfo;
import com.oblalor.android.lib.location.PositionHandler;

/**
 * 定位回调
 * 
 */
final class GroupLocalLocationListener extends PositionHandler {

    final GroupLocalActivity activity;

    GroupLocalLocationListener(GroupLocalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleLocationDisabled() {
        activity.showToast("\u65e0\u6cd5\u5b9a\u4f4d\u5f53\u524d\u4f4d\u7f6e\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01");
        activity.stateText.setText("\u5b9a\u4f4d\u5931\u8d25,\u70b9\u51fb\u91cd\u8bd5");
        activity.stateLayout.setTag(GroupLocalActivity.locationLock);
    }

    @Override
    public void handleTimeout() {
        activity.showToast("\u65e0\u6cd5\u5b9a\u4f4d\u5f53\u524d\u4f4d\u7f6e\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01");
        activity.stateText.setText("\u5b9a\u4f4d\u5931\u8d25,\u70b9\u51fb\u91cd\u8bd5");
        activity.stateLayout.setTag(GroupLocalActivity.locationLock);
    }

    @Override
    public void handleLocated(LocationInfo info) {
        // Returns when there is no fix, the map is not set up, or the activity is finishing, so a
        // late callback does not touch a closing screen. The button and the spinner are then left
        // as they were.
        if (null == info || null == activity.baiduMap || activity.isFinishing()) {
            return;
        }

        // The my-location button is re-enabled and its spinner hidden only after a usable fix.
        activity.myLocButton.setEnabled(true);
        activity.myLocProgress.setVisibility(View.GONE);
        activity.stateText.setText("\u6b63\u5728\u641c\u7d22\u5468\u8fb9");

        //定位
        MyLocationData myLocationData = new MyLocationData.Builder().accuracy(20).// 设置定位数据的精度信息
                direction(100).latitude(info.getLatitude()).longitude(info.getLongitude()).build();
        // Accuracy and direction are fixed constants in the builder above; only latitude and
        // longitude come from the fix.
        activity.baiduMap.setMyLocationData(myLocationData);
        MapStatusUpdate u3 = MapStatusUpdateFactory.newLatLng(new LatLng(info.getLatitude(), info.getLongitude()));
        // newLatLng moves the map centre to the fix, and animateMapStatus pans there instead of
        // jumping.
        activity.baiduMap.animateMapStatus(u3);

        // Stored on the activity first, so requestPoi reads the same values the map was centred
        // on.
        activity.latitude = info.getLatitude();
        activity.longitude = info.getLongitude();

        //搜索周边
        GroupLocalActivity.requestPoi(activity, activity.latitude, activity.longitude);
    }

    @Override
    public void handleNetworkStatus(boolean enabled) {
        // The enabled flag is not read: every network-status callback takes the failure path.
        activity.showToast("\u65e0\u6cd5\u5b9a\u4f4d\u5f53\u524d\u4f4d\u7f6e\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u662f\u5426\u5173\u95ed\uff01");
        activity.stateText.setText("\u5b9a\u4f4d\u5931\u8d25,\u70b9\u51fb\u91cd\u8bd5");
        activity.stateLayout.setTag(GroupLocalActivity.locationLock);
    }

}
