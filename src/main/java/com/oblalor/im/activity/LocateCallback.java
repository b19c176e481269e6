/*
 * Receives the result of the my-location request that LocateRunnable starts on GroupMapActivity,
 * reaching the activity through locateRunnable. The three failure callbacks show a toast, hide the
 * progress bar and re-enable myLocView. A good fix does the same restore and centres the Baidu map
 * on the position, without storing the coordinates anywhere.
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
 * 
 */
final class LocateCallback extends PositionHandler {

    final LocateRunnable locateRunnable;

    LocateCallback(LocateRunnable locateRunnable) {
        this.locateRunnable = locateRunnable;
    }

    @Override
    public void handleLocationDisabled() {
        locateRunnable.activity.showToast("\u65e0\u6cd5\u5b9a\u4f4d\u5f53\u524d\u4f4d\u7f6e\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01");
        locateRunnable.activity.myLocProgressBar.setVisibility(View.GONE);
        locateRunnable.activity.myLocView.setEnabled(true);
    }

    @Override
    public void handleTimeout() {
        locateRunnable.activity.showToast("\u65e0\u6cd5\u5b9a\u4f4d\u5f53\u524d\u4f4d\u7f6e\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01");
        locateRunnable.activity.myLocProgressBar.setVisibility(View.GONE);
        locateRunnable.activity.myLocView.setEnabled(true);
    }

    @Override
    public void handleLocated(LocationInfo info) {
        // Returning here skips the restore below, so myLocView stays disabled and the progress bar
        // stays visible when the fix is null, the map is null or the activity is finishing.
        if (null == info || null == locateRunnable.activity.baiduMap || locateRunnable.activity.isFinishing()) {
            return;
        }

        locateRunnable.activity.myLocProgressBar.setVisibility(View.GONE);
        locateRunnable.activity.myLocView.setEnabled(true);

        //定位
        MyLocationData myLocationData = new MyLocationData.Builder().accuracy(20).// 设置定位数据的精度信息
                direction(100).latitude(info.getLatitude()).longitude(info.getLongitude()).build();
        // Accuracy and direction are fixed constants; only the latitude and longitude come from
        // the fix.
        locateRunnable.activity.baiduMap.setMyLocationData(myLocationData);
        MapStatusUpdate u3 = MapStatusUpdateFactory.newLatLng(new LatLng(info.getLatitude(), info.getLongitude()));
        // animateMapStatus pans the map to the new centre instead of jumping there.
        locateRunnable.activity.baiduMap.animateMapStatus(u3);
    }

    @Override
    public void handleNetworkStatus(boolean enabled) {
        // The enabled flag is not read, so any network-status callback is treated as a failure.
        locateRunnable.activity.showToast("\u65e0\u6cd5\u5b9a\u4f4d\u5f53\u524d\u4f4d\u7f6e\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u662f\u5426\u5173\u95ed\uff01");
        locateRunnable.activity.myLocProgressBar.setVisibility(View.GONE);
        locateRunnable.activity.myLocView.setEnabled(true);
    }

}
