/*
 * Parses a category response that carries two lists. Objects in "top" become HotJobCategory
 * entries with icons, and objects in "allCategorys" become JobCategoryGroup entries, which in turn
 * build their subcategories and leaf items. Each list stays null when its array is missing or
 * empty, and elements that are not JSON objects are skipped.
 */
package com.oblalor.android.jobs.data;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JobCategoryResponse {

    public Vector<HotJobCategory> topCategories;

    public Vector<JobCategoryGroup> allCategories;

    /**
     * Keeps "0.1" only when json is null. Otherwise it is replaced by the "version" value, or by
     * an empty string if that key is absent.
     */
    public String version = "0.1";

    public JobCategoryResponse(final JSONObject json) throws JSONException {
        if (json != null) {
            JSONArray topArray = json.optJSONArray("top");
            if (topArray != null && topArray.length() > 0) {
                topCategories = new Vector<HotJobCategory>();
                for (int i = 0; i < topArray.length(); i++) {
                    JSONObject topObj = topArray.optJSONObject(i);
                    if (topObj != null) {
                        HotJobCategory item = new HotJobCategory(topObj);
                        topCategories.add(item);
                    }
                }
            }
            // Parsed independently of "top", so either list can be null while the other is filled.
            JSONArray array = json.optJSONArray("allCategorys");
            if (array != null && array.length() > 0) {
                allCategories = new Vector<JobCategoryGroup>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject cObj = array.optJSONObject(i);
                    if (cObj != null) {
                        JobCategoryGroup jcg = new JobCategoryGroup(cObj);
                        allCategories.add(jcg);
                    }
                }
            }
            version = json.optString("version");
        }
    }
}
