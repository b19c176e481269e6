package com.oblalor.android.data.post;

import com.oblalor.android.lib.http.ResponseModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's service shops, one post each: {"status": 0, "total", "data": [{post fields}]}.
 */
public class ShopListData extends ResponseModel {

    public ArrayList<PostInfo> items = new ArrayList<PostInfo>();
    public int total;
    public String message = "";
    private boolean valid;

    @Override
    public void parse() {
        // Starts as the transport error. It is replaced once the body is parsed.
        message = describeError();
        if (isSuccess()) {
            try {
                JSONObject json = new JSONObject(readBodyString());
                // Only status 0 is valid. A missing status reads as -1.
                valid = json.optInt("status", -1) == 0;
                message = valid ? "" : json.optString("errDetail");
                JSONArray data = json.optJSONArray("data");
                // A missing data array leaves items empty.
                for (int i = 0; data != null && i < data.length(); i++) {
                    items.add(new PostInfo(data.getJSONObject(i)));
                }
                // A missing total falls back to the number of parsed items.
                total = json.optInt("total", items.size());
            } catch (JSONException e) {
                // A malformed item marks the whole reply invalid, but items parsed before it stay
                // in the list.
                valid = false;
            }
        }
    }

    @Override
    public boolean isValid() {
        return valid;
    }
}
