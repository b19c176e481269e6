package com.oblalor.android.jobs.data;

import java.io.Serializable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 职位类别：id、名称和下一级类别。
 */
public final class SubCategoryData implements Serializable {
    private static final long serialVersionUID = -3125978442690135511L;

    private int id;

    private String name;

    private Vector<SubCategoryData> children;

    /** 没有 children 数组时下一级为 null */
    public SubCategoryData(JSONObject json) {
        // A missing id reads as 0, and a missing name as "".
        id = json.optInt("id");
        name = json.optString("name");
        // An empty children array gives an empty Vector, not null. Non-object entries are skipped,
        // and nesting goes as deep as the JSON does.
        JSONArray array = json.optJSONArray("children");
        if (array != null) {
            children = new Vector<SubCategoryData>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject child = array.optJSONObject(i);
                if (child != null) {
                    children.add(new SubCategoryData(child));
                }
            }
        }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Vector<SubCategoryData> getChildren() {
        return children;
    }
}
