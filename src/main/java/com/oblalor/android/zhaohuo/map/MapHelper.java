package com.oblalor.android.zhaohuo.map;

import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.oblalor.android.GJApplication;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.lib.util.NetworkUtils;
import com.oblalor.android.lib.util.StreamUtils;

import java.net.HttpURLConnection;
import java.net.URLEncoder;

/**
 * 地图工具：地图片段、"纬度,经度"坐标串，以及地图网络服务的逆地理编码和地点搜索（同步请求，在子线程调用）。
 */
public final class MapHelper {

    /** 地图网络服务地址；agency.txt 的 server 设置把它指向那台服务器 */
    static String apiUrl() {
        // Both bases end in a slash because callers append relative paths such as "geocoder?...".
        return GJApplication.serverUrl != null ? GJApplication.serverUrl + "/map/" : "http://api.map.baidu.com/";
    }

    public static SupportMapFragment createMapFragment() {
        return SupportMapFragment.newInstance(new BaiduMapOptions());
    }

    /** "39.9,116.4" → 纬度 39.9、经度 116.4；格式不对时返回 null */
    public static LatLng parseLatLng(String text) {
        try {
            String[] parts = text.split(",");
            // Latitude comes first, then longitude; null text, a missing comma or non-numbers all
            // give null.
            return new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
        } catch (Exception e) {
            return null;
        }
    }

    /** 逆地理编码："纬度,经度"；pois 为 1 时同时返回附近的地点 */
    public static String reverseGeocode(String location, int pois) {
        // The comma in "lat,lng" is percent-encoded along with the rest of the location.
        return get("geocoder?output=json&location=" + encode(location) + "&pois=" + pois);
    }

    /** 在城市 region 里按关键字搜索地点，每页 20 条，page 从 0 开始 */
    public static String searchPlaces(String query, String page, String region) {
        return get("place/search?output=json&page_size=20&query=" + encode(query) + "&page_num=" + page + "&region=" + encode(region));
    }

    private static String encode(String value) {
        try {
            // Null becomes an empty parameter. UTF-8 is always supported in Java, so the catch is
            // not reached in practice.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String get(String path) {
        HttpURLConnection connection = null;
        try {
            connection = NetworkUtils.openConnection(GJApplication.getInstance(), apiUrl() + path);
            // 15 s to connect and 15 s to read; a timeout is logged and gives null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any status other than 200 gives null, and the body is not read.
            if (connection.getResponseCode() != 200) {
                return null;
            }
            return StreamUtils.readString(connection.getInputStream());
        } catch (Exception e) {
            Logger.logException("MapHelper", e);
            return null;
        } finally {
            // Disconnects on every path, success included.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
