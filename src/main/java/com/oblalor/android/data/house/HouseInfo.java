package com.oblalor.android.data.house;

import org.json.JSONObject;

/** 经纪人的一类房源（type "5" 出租，"100" 出售）和它的套数。 */
public class HouseInfo {
    public String type;
    public String name;
    /**
     * The count is kept as text, so parse it before doing arithmetic.
     */
    public String count;

    public HouseInfo(JSONObject json) {
        type = json.optString("type");
        name = json.optString("name");
        count = json.optString("count");
    }
}
