/*
 * Parses a second-level category under JobMajorCategory from JSON. A null object leaves strings
 * null and ints at 0, except phoneAuth, which stays -1.
 */
package com.oblalor.android.jobs.data;

import com.oblalor.model.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class JobMinorCategory extends BaseBean {
    private static final long serialVersionUID = -123937570389109056L;

    public String name;

    public String url;

    public int majorScriptIndex;

    public int minorId;

    public int phoneAuth = -1; // 限制
    
    public JobMinorCategory(final JSONObject json) throws JSONException {
        if (json != null) {
            name = json.optString("name");
            url = json.optString("url");
            majorScriptIndex = json.optInt("majorScriptIndex");
            // Read from "minor_id" with optInt, so a missing or non-numeric value gives 0.
            minorId = json.optInt("minor_id");
            // The isNull check keeps -1 when the key is absent or JSON null. getInt throws
            // JSONException on a non-numeric value.
            if (!json.isNull("phoneAuth")) {
                phoneAuth = json.getInt("phoneAuth");
            }
        }
    }
}
