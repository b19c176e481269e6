package com.oblalor.android.data.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Vector;

/**
 * 装修首页一段里的一项：风格（图标和子项）、一篇干货（相册 id、来源、喜欢数）或一个疑问（网页 url、子问题）。
 */
public class DecorateItem {
    public String id;
    public String title;
    public String imageUrl;
    public String url;
    public String source;
    public int likeCount;
    public String statKey;
    /** 打开图库列表时的查询条件（{"FitmentList":{"queryFilters":[...]}}） */
    public String queryParams;
    /** 1：图库列表可以筛选 */
    public int filterFlag;
    private Vector<DecorateSubItem> subItems = new Vector<DecorateSubItem>();

    DecorateItem(JSONObject json) throws Exception {
        id = json.optString("id");
        title = json.optString("title");
        imageUrl = json.optString("image");
        // Unlike the other fields, a missing url stays null, so a null test tells whether there is
        // a page to open.
        url = json.optString("url", null);
        source = json.optString("source");
        likeCount = json.optInt("like_count");
        statKey = json.optString("stat_key");
        queryParams = json.optString("query_params");
        filterFlag = json.optInt("filter_flag");
        JSONArray array = json.optJSONArray("sub_items");
        // A missing "sub_items" leaves the list empty. An entry that is not an object throws and
        // rejects the whole item.
        for (int i = 0; array != null && i < array.length(); i++) {
            subItems.add(new DecorateSubItem(array.getJSONObject(i)));
        }
    }

    public Vector<DecorateSubItem> getSubItems() {
        return subItems;
    }
}
