package com.oblalor.android.model;

import com.oblalor.android.lib.http.ResponseModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A shop's prices of one minor category, in groups:
 * {"status": 0, "data": [{"title", "remarks", "items": [{"name", "price"}]}]}.
 */
public class QuotationResult extends ResponseModel {

    public static final class QuotationItem {
        public String name;
        /** null when the shop gave no price. */
        public String price;
    }

    public static final class QuotationGroup {
        public String title;
        public String remarks;
        public ArrayList<QuotationItem> items = new ArrayList<QuotationItem>();
    }

    public ArrayList<QuotationGroup> groups = new ArrayList<QuotationGroup>();
    public String message = "";
    private boolean valid;

    @Override
    public void parse() {
        // On an HTTP failure nothing is parsed: groups stay empty and valid stays false.
        if (!isSuccess()) {
            message = describeError();
            return;
        }
        try {
            JSONObject json = new JSONObject(readBodyString());
            message = json.optString("errDetail");
            // getJSONArray throws when "data" is missing, which makes the result invalid.
            JSONArray data = json.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject g = data.getJSONObject(i);
                QuotationGroup group = new QuotationGroup();
                group.title = g.optString("title");
                group.remarks = g.optString("remarks");
                JSONArray items = g.optJSONArray("items");
                for (int j = 0; items != null && j < items.length(); j++) {
                    QuotationItem item = new QuotationItem();
                    item.name = items.getJSONObject(j).optString("name");
                    // A JSON null price stays null, which is kept apart from "" (price present but
                    // empty).
                    item.price = items.getJSONObject(j).isNull("price") ? null : items.getJSONObject(j).optString("price");
                    group.items.add(item);
                }
                groups.add(group);
            }
            // status is read only after the groups are built. If parsing throws part way, the
            // groups already added stay while valid is false, so callers must check isValid.
            valid = json.optInt("status", -1) == 0;
        } catch (Exception e) {
            valid = false;
        }
    }

    @Override
    public boolean isValid() {
        return isSuccess() && valid;
    }
}
