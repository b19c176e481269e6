package com.oblalor.android.zhaohuo.map;

import com.oblalor.android.zhaohuo.model.PoiInfo;
import com.oblalor.android.zhaohuo.model.PoiList;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Vector;

/**
 * 解析地图网络服务的应答（status 为 0 表示成功）；解析不了时返回 null。
 */
public final class GeocodeParser {

    /** 逆地理编码应答里的地址全名 */
    public static String parseAddress(String json) {
        JSONObject result = result(json);
        // A missing address gives null, not an empty string.
        return result == null ? null : result.optString("formatted_address", null);
    }

    /** 逆地理编码应答里的附近地点 */
    public static Vector<PoiInfo> parsePoiList(String json) {
        JSONObject result = result(json);
        JSONArray array = result == null ? null : result.optJSONArray("pois");
        // Null for a failed status, unparsable text or no pois array; an empty array gives an
        // empty list.
        if (array == null) {
            return null;
        }
        Vector<PoiInfo> pois = new Vector<PoiInfo>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            JSONObject point = item.optJSONObject("point");
            PoiInfo poi = new PoiInfo();
            poi.id = item.optString("uid");
            poi.title = item.optString("name");
            poi.address = item.optString("addr");
            if (point != null) {
                // x is the longitude and y the latitude, both kept as strings.
                poi.longitude = point.optString("x");
                poi.latitude = point.optString("y");
            }
            pois.add(poi);
        }
        return pois;
    }

    /** 地点搜索应答：总数和这一页的地点 */
    public static PoiList parseSearchResult(String json) {
        // Never returns null: any failure gives a list with an empty pois vector.
        PoiList list = new PoiList();
        list.pois = new Vector<PoiInfo>();
        try {
            JSONObject object = new JSONObject(json);
            // A missing status counts as failure through the -1 default.
            if (object.optInt("status", -1) != 0) {
                return list;
            }
            list.total = object.optInt("total");
            JSONArray array = object.optJSONArray("results");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                JSONObject location = item.optJSONObject("location");
                PoiInfo poi = new PoiInfo();
                poi.id = item.optString("uid");
                poi.title = item.optString("name");
                poi.address = item.optString("address");
                if (location != null) {
                    poi.latitude = location.optString("lat");
                    poi.longitude = location.optString("lng");
                }
                list.pois.add(poi);
            }
        } catch (Exception e) {
        }
        // After a parse error, the pois read so far are still returned.
        return list;
    }

    private static JSONObject result(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // Any status other than 0, a missing one included, gives null.
            return object.optInt("status", -1) == 0 ? object.optJSONObject("result") : null;
        } catch (Exception e) {
            return null;
        }
    }
}
