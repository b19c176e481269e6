/*
 * Holds a single leaf job category parsed from JSON. The no-argument constructor lets one be built
 * by hand. JobSubCategory creates these and then fills in categoryName.
 */
package com.oblalor.android.jobs.data;

import com.oblalor.model.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class JobCategoryItem extends BaseBean {
    private static final long serialVersionUID = -123937570389109056L;

    public String name;

    public String pinyin;

    public String url;

    public int tag;

    public int majorScriptIndex;

    /**
     * Not read from JSON. JobSubCategory sets it to the parent subcategory's name.
     */
    public String categoryName;
    
    /** 认证类型 */
    public  int phoneAuth = -1;

    /**
     * Defaults to 2, and the JSON constructor never changes it.
     */
    public int displayType = 2;

    public JobCategoryItem() {

    }

    public JobCategoryItem(final JSONObject json) throws JSONException {
        if (json != null) {
            majorScriptIndex = json.optInt("majorScriptIndex");
            tag = json.optInt("tag");
            if (!json.isNull("phoneAuth")) {
                phoneAuth = json.getInt("phoneAuth");
            }
            name = json.optString("name");
            url = json.optString("url");
            pinyin = json.optString("pinyin");
        }
    }
}
