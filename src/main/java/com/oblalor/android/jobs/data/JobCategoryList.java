/*
 * Parses a full category list: each object in "allCategorys" becomes a JobMajorCategory, and
 * version comes from "version".
 */
package com.oblalor.android.jobs.data;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JobCategoryList {

    public Vector<JobMajorCategory> categories;

    /**
     * The "0.1" default survives only when json is null. Otherwise optString replaces it, with an
     * empty string if "version" is absent.
     */
    public String version = "0.1";

    public JobCategoryList(final JSONObject json) throws JSONException {
        if (json != null) {
            JSONArray array = json.optJSONArray("allCategorys");
            if (array != null && array.length() > 0) {
                // categories stays null when the array is missing or empty, so callers must check
                // for null before iterating.
                categories = new Vector<JobMajorCategory>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject cObj = array.optJSONObject(i);
                    if (cObj != null) {
                        JobMajorCategory mc = new JobMajorCategory(cObj);
                        categories.add(mc);
                    }
                }
            }
            version = json.optString("version");
        }
    }
}
