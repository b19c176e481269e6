/*
 * Formats the distance between two coordinates, as computed by the Baidu map SDK in meters, into a
 * short label.
 */
package com.oblalor.common;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

public final class GeoDistanceFormatter {

    /** 格式化距离, 返回格式化好的的字符串, 用"m"表示米 用"km"表示千米 */
    public static String formatDistance(double lat1, double lng1, double lat2, double lng2) {
        LatLng latLng1 = new LatLng(lat1, lng1);
        LatLng latLng2 = new LatLng(lat2, lng2);
        // Under 1000 the value is rounded to whole meters, so 850.4 becomes 850m. Otherwise it is
        // shown in km with one decimal, so 1234 becomes 1.2km, using the default locale's decimal
        // mark.
        double distance = DistanceUtil.getDistance(latLng1, latLng2);

        // 如果距离小于一千米
        return distance < 1000 ? Math.round(distance) + "m" : String.format("%.1f", distance / 1000) + "km";
    }
}
