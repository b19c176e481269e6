/*
 * Parses one group of the full category list into its name and a vector of JobSubCategory objects
 * built from the "subClass" array. It then flags the subcategories that fall in the final row of a
 * three-per-row layout. JobCategoryResponse builds one of these for each element of
 * "allCategorys".
 */
package com.oblalor.android.jobs.data;

import com.oblalor.model.BaseBean;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JobCategoryGroup extends BaseBean {
    private static final long serialVersionUID = -123937570389109056L;

    public String name;

    /**
     * Null when "subClass" is missing or empty. Otherwise it holds only the elements that are JSON
     * objects, in array order.
     */
    public Vector<JobSubCategory> subCategories;

    public JobCategoryGroup(final JSONObject json) throws JSONException {
        if (json != null) {
            name = json.optString("name");
            JSONArray array = json.optJSONArray("subClass");
            if (array != null && array.length() > 0) {
                subCategories = new Vector<JobSubCategory>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject cObj = array.optJSONObject(i);
                    if (cObj != null) {
                        JobSubCategory as = new JobSubCategory(cObj);
                        subCategories.add(as);
                    }
                }
                // Array elements that are not objects are skipped, so the vector can still be
                // empty even though the array was not.
                if (subCategories.size() > 0) {
                    // mark the items of the last row (3 items per row)
                    int subsize = subCategories.size() % 3;
                    if (subsize == 0) {
                        subsize = 3;
                    }
                    for (int i = subCategories.size() - subsize; i < subCategories
                            .size(); i++) {
                        subCategories.get(i).lastRow = true;
                    }
                }
            }
        }
    }
}
