/*
 * Parses one top-level category for JobCategoryList. It reads the name, link, script index and
 * phone-auth value, and turns the "subClass" array into JobMinorCategory objects.
 */
package com.oblalor.android.jobs.data;

import com.oblalor.model.BaseBean;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JobMajorCategory extends BaseBean {
    private static final long serialVersionUID = -123937570389109057L;

    public String name;

    public String url;

    public int majorScriptIndex;

    /**
     * -1 means "phoneAuth" was missing or JSON null. A present but non-numeric value makes getInt
     * throw JSONException out of the constructor.
     */
    public int phoneAuth = -1; // 限制

    /**
     * Null when "subClass" is absent or empty, and elements that are not objects are skipped.
     */
    public Vector<JobMinorCategory> subCategories;

    /**
     * The constructor never sets this, so it starts false.
     */
    public boolean lastRow = false;

    public JobMajorCategory(final JSONObject json) throws JSONException {
        if (json != null) {
            name = json.optString("name");
            url = json.optString("url");
            majorScriptIndex = json.optInt("majorScriptIndex");
            if (!json.isNull("phoneAuth")) {
                phoneAuth = json.getInt("phoneAuth");
            }
            JSONArray array = json.optJSONArray("subClass");
            if (array != null && array.length() > 0) {
                subCategories = new Vector<JobMinorCategory>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject cObj = array.optJSONObject(i);
                    if (cObj != null) {
                        JobMinorCategory as = new JobMinorCategory(cObj);
                        subCategories.add(as);
                    }
                }
            }
        }
    }
}
