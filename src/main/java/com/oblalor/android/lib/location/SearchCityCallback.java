/*
 * Parses the server's city lookup reply for one fix and reports the outcome to the task's manager.
 * onHttpComplete does nothing once the task is cancelled. Otherwise it builds a LocationInfo from
 * the JSON body, tagged with the fix's provider, and passes it to onLocationResult. It passes null
 * when the body is not a stream, is empty or fails to parse.
 */
package com.oblalor.android.lib.location;

import android.location.Location;

import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索城市请求的回调类,对该请求的结果进行解析
 */
final class SearchCityCallback implements HttpListener {
    final BaiduLocatingTask task;
    final Location location;

    SearchCityCallback(BaiduLocatingTask task, Location location) {
        this.task = task;
        this.location = location;
    }

    @Override
    public final void onHttpComplete(NetRequest request) {
        if (!task.cancelled) {
            LocationInfo info = null;
            if (request.body instanceof InputStream) {
                String jsonStr = StreamUtils.readString((InputStream) request.body);
                Logger.debug("LocManager", "provider " + location.getProvider() + " received: " + jsonStr);
                if ((jsonStr != null) && (jsonStr.length() > 0))
                    try {
                        JSONObject json = new JSONObject(jsonStr);
                        // Missing fields fall back to 0 for the numbers and null for the strings;
                        // these alone never fail the parse.
                        int siteId = json.optInt("cityScriptIndex", 0);
                        int cityCode = json.optInt("cityCode", 0);
                        String cityName = json.optString("cityName", null);
                        String currLocation = json.optString("currentLocation", null);
                        info = new LocationInfo(siteId, cityName, currLocation);
                        info.cityCode = cityCode;
                        info.provider = location.getProvider();

                        // "latlng" is read as longitude first, then latitude. Example:
                        // "116.40,39.90" gives longitude 116.40 and latitude 39.90. A missing key
                        // throws JSONException, and a value with no comma fails on index 1; both
                        // end with info set to null, even when the city fields were read.
                        String[] latlngStrings = json.getString("latlng").split(",");
                        if (latlngStrings.length > 0) {
                            info.setLongitude(Double.parseDouble(latlngStrings[0]));
                            info.setLatitude(Double.parseDouble(latlngStrings[1]));
                        }
                    } catch (JSONException e) {
                        Logger.logErrorDetail("LocatingTask", e.getMessage(), e);
                        info = null;
                    } catch (Exception e) {
                        Logger.logErrorDetail("LocatingTask", e.getMessage(), e);
                        info = null;
                    }
            }

            task.manager.onLocationResult(info);
        }
    }
}
