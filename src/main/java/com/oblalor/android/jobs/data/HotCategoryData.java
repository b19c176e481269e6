package com.oblalor.android.jobs.data;

import com.oblalor.android.data.filter.FilterValue;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 招聘首页的热门数据：热门标签（同一个筛选项 tagKey 的取值）和热门类别。
 */
public final class HotCategoryData {

    private final Vector<FilterValue> hotTags = new Vector<FilterValue>();

    private final SubCategoryData categories;

    public HotCategoryData(JSONObject json) {
        String key = json.optString("tagKey");
        JSONArray tags = json.optJSONArray("tags");
        // A missing tags array leaves hotTags empty, and non-object entries are skipped. Every tag
        // shares the one tagKey.
        for (int i = 0; tags != null && i < tags.length(); i++) {
            JSONObject tag = tags.optJSONObject(i);
            if (tag != null) {
                hotTags.add(new FilterValue(tag.optString("name"), tag.optString("value"), key));
            }
        }
        // Wraps the categories as children of a root with id 0 and empty name, so SubCategoryData
        // parses them. Without a categories array the root's children stay null.
        JSONObject root = new JSONObject();
        try {
            root.put("children", json.optJSONArray("categories"));
        } catch (org.json.JSONException e) {
            // 没有类别时下一级为 null
        }
        categories = new SubCategoryData(root);
    }

    public Vector<FilterValue> getHotTags() {
        return hotTags;
    }

    /** 热门类别在它的 getChildren() 里 */
    public SubCategoryData getCategories() {
        return categories;
    }
}
