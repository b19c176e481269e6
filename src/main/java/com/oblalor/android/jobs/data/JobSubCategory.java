/*
 * Parses a mid-level category inside JobCategoryGroup, along with its "subClass" array of
 * JobCategoryItem leaves. Each leaf is tagged with this subcategory's name.
 */
package com.oblalor.android.jobs.data;

import com.oblalor.model.BaseBean;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JobSubCategory extends BaseBean {
    private static final long serialVersionUID = -123937570389109056L;

    public String name;

    public String url;

    public int majorScriptIndex;

    public String pinyin;

    public Vector<JobCategoryItem> subCategories;

    /**
     * JobCategoryGroup sets this to true for the entries in the last row of its three-per-row
     * layout.
     */
    public boolean lastRow = false;

    public JobSubCategory(final JSONObject json) throws JSONException {
        if (json != null) {
            // name has to be read before the loop below, because each child copies it into
            // categoryName.
            name = json.optString("name");
            url = json.optString("url");
            majorScriptIndex = json.optInt("majorScriptIndex");
            pinyin = json.optString("pinyin");
            JSONArray array = json.optJSONArray("subClass");
            if (array != null && array.length() > 0) {
                subCategories = new Vector<JobCategoryItem>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject cObj = array.optJSONObject(i);
                    if (cObj != null) {
                        JobCategoryItem ci = new JobCategoryItem(cObj);
                        // Copies the parent's name onto the item, so an item held on its own still
                        // carries its category name.
                        ci.categoryName = name;
                        subCategories.add(ci);
                    }
                }
            }
        }
    }
}
