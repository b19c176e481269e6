package com.oblalor.android.model;

import com.oblalor.android.lib.http.ResponseModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** The minor categories a service shop has prices for: {"status": 0, "data": [{"id", "name"}]}. */
public class MinorCategoryResult extends ResponseModel {

    public static final class MinorCategory {
        public String id;
        public String name;
    }

    public ArrayList<MinorCategory> categories = new ArrayList<MinorCategory>();
    public String message = "";
    private boolean valid;

    @Override
    public void parse() {
        // Starts with the transport error text, which errDetail replaces once the body is read.
        message = describeError();
        JSONArray data = null;
        if (isSuccess()) {
            try {
                JSONObject json = new JSONObject(readBodyString());
                // Only status 0 counts as valid; a missing status reads as -1.
                valid = json.optInt("status", -1) == 0;
                message = json.optString("errDetail");
                data = json.optJSONArray("data");
            } catch (Exception e) {
                valid = false;
            }
        }
        // categories is filled only when valid and stays empty otherwise. A missing id or name
        // becomes "".
        for (int i = 0; valid && data != null && i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            MinorCategory category = new MinorCategory();
            category.id = item.optString("id");
            category.name = item.optString("name");
            categories.add(category);
        }
    }

    @Override
    public boolean isValid() {
        return isSuccess() && valid;
    }
}
