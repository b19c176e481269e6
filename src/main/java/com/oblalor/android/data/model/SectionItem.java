package com.oblalor.android.data.model;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One entry of a category home page's section, or of an operation page (GjOperateActivity): its
 * name, image and link. linkType 1 opens an operation page with the children, 2 a post list from
 * queryParams/filterParams, 3 the web page url, 4 the decoration help page.
 */
public class SectionItem {
    private final JSONObject json;
    private final Vector<SectionItem> children = new Vector<SectionItem>();

    /**
     * Children are built recursively here, so the whole tree exists once the root is constructed.
     * Children that are not objects are skipped.
     */
    public SectionItem(JSONObject json) {
        this.json = json;
        JSONArray list = json.optJSONArray("children");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject child = list.optJSONObject(i);
            if (child != null) {
                children.add(new SectionItem(child));
            }
        }
    }

    public String getName() {
        return json.optString("name");
    }

    public String getSubtitle() {
        return json.optString("subtitle");
    }

    public String getImageUrl() {
        // imageUrl is null when absent, unlike the other strings, which default to "".
        return json.optString("imageUrl", null);
    }

    public String getUrl() {
        return json.optString("url");
    }

    public int getItemType() {
        return json.optInt("itemType");
    }

    public int getLinkType() {
        // 0 when missing, which matches none of the link types listed above.
        return json.optInt("linkType");
    }

    public String getItemId() {
        return json.optString("itemId");
    }

    public String getCategoryKey() {
        return json.optString("categoryKey");
    }

    public String getQueryParams() {
        return json.optString("queryParams");
    }

    public String getFilterParams() {
        return json.optString("filterParams");
    }

    public int getDisplayStyle() {
        return json.optInt("displayStyle");
    }

    public int getSupportFilter() {
        return json.optInt("supportFilter");
    }

    public Vector<SectionItem> getChildren() {
        return children;
    }
}
