package com.oblalor.android.data.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Vector;

/**
 * 装修首页的数据（{"data":{"id","sections":[{"title","type","items":[...]}]}}，没有 data 时即其本身）：
 * id 是这份数据的版本，sections 自上而下显示。
 */
public class DecorateData {
    public String id;
    private Vector<DecorateSection> sections = new Vector<DecorateSection>();

    public DecorateData(String json) throws Exception {
        JSONObject object = new JSONObject(json);
        if (object.has("data")) {
            object = object.getJSONObject("data");
        }
        id = object.optString("id");
        // A missing "sections" array, or any section that fails, throws, so no partly built object
        // is returned.
        JSONArray array = object.getJSONArray("sections");
        for (int i = 0; i < array.length(); i++) {
            sections.add(new DecorateSection(array.getJSONObject(i)));
        }
    }

    public Vector<DecorateSection> getSections() {
        return sections;
    }
}
