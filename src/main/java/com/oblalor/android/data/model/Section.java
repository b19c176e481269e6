package com.oblalor.android.data.model;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类目首页的一个区块：type 1 两列运营区、2 标签、3 三列小类、4 热词；key 形如“类目.位置”。
 */
public final class Section {
    /**
     * The getters read the kept JSON on every call, so type is 0 and strings are "" when the key
     * is missing.
     */
    private final JSONObject json;
    private final Vector<SectionItem> items = new Vector<SectionItem>();

    public Section(JSONObject json) {
        this.json = json;
        JSONArray list = json.optJSONArray("items");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            // Entries that are not objects are skipped rather than failing the section.
            if (item != null) {
                items.add(new SectionItem(item));
            }
        }
    }

    public int getType() {
        return json.optInt("type");
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getIconUrl() {
        return json.optString("iconUrl");
    }

    public String getKey() {
        return json.optString("key");
    }

    public Vector<SectionItem> getItems() {
        return items;
    }
}
