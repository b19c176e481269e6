package com.oblalor.android.data.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Vector;

/** 装修首页的一段：type 1 风格图库，2 装修干货，3 装修疑问。 */
public class DecorateSection {
    public String title;
    public int type;
    private Vector<DecorateItem> items = new Vector<DecorateItem>();

    /**
     * Missing "items" leaves the list empty. An entry that is not an object makes getJSONObject
     * throw, and the whole section fails.
     */
    DecorateSection(JSONObject json) throws Exception {
        title = json.optString("title");
        type = json.optInt("type");
        JSONArray array = json.optJSONArray("items");
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(new DecorateItem(array.getJSONObject(i)));
        }
    }

    public Vector<DecorateItem> getItems() {
        return items;
    }
}
