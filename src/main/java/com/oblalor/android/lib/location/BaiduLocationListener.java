package com.oblalor.android.lib.location;

import android.location.Location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * 百度定位结果的回调：定位成功（GPS 或网络）时用经纬度向服务器查询所在城市，否则报告定位失败。
 */
final class BaiduLocationListener implements BDLocationListener {
    final BaiduLocatingTask task;

    BaiduLocationListener(BaiduLocatingTask task) {
        this.task = task;
    }

    @Override
    public final void onReceiveLocation(BDLocation bdLocation) {
        // Results arriving after the task is cancelled are ignored.
        if (task.cancelled) {
            return;
        }
        // Only loc types 61 and 161 go on to the city lookup. A null result or any other type
        // reports null to the manager.
        if (bdLocation == null || (bdLocation.getLocType() != 61 && bdLocation.getLocType() != 161)) {
            task.manager.onLocationResult(null);
            return;
        }
        // Only latitude and longitude are copied. The Location has no accuracy or time.
        Location location = new Location("baidu");
        location.setLatitude(bdLocation.getLatitude());
        location.setLongitude(bdLocation.getLongitude());
        BaiduLocatingTask.searchCity(task, location);
    }
}
