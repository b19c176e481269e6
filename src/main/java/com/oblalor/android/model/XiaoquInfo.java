package com.oblalor.android.model;

import org.json.JSONObject;

/**
 * 小区详情里画图和开地图用的部分（"GetXiaoquDetail" 的 data）：各月均价走势（time、data 为逗号分隔的
 * 月份和价格，max、min 为纵轴的上下限）、小区位置（latlng "纬度,经度"）和图片。
 */
public class XiaoquInfo {
    public String name;
    public String trendTime;
    public String trendData;
    public int maxPrice;
    public int minPrice;
    public double latitude;
    public double longitude;
    public String[] images;

    public XiaoquInfo(JSONObject data) {
        name = data.optString("name");
        JSONObject trend = data.optJSONObject("trend");
        // Without "trend", the trend strings stay null and both bounds stay 0.
        if (trend != null) {
            trendTime = trend.optString("time");
            trendData = trend.optString("data");
            maxPrice = trend.optInt("max");
            minPrice = trend.optInt("min");
        }
        // For example "39.9,116.4" gives latitude 39.9 and longitude 116.4. Any other number of
        // parts leaves both 0, and a part that is not a number throws.
        String[] latlng = data.optString("latlng").split(",");
        if (latlng.length == 2) {
            latitude = Double.parseDouble(latlng[0]);
            longitude = Double.parseDouble(latlng[1]);
        }
        String list = data.optString("images");
        // Splitting "" would give one empty element, so an empty list becomes a zero-length array.
        images = list.length() == 0 ? new String[0] : list.split(",");
    }
}
