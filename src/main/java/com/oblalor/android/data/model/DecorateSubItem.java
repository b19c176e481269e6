package com.oblalor.android.data.model;

import org.json.JSONObject;

/** 风格的一个子项（highlight 为 "1" 时标红）或疑问的一个子问题（网页 url）。 */
public class DecorateSubItem {
    public String title;
    public String url;
    public String highlight;
    public String statKey;
    public String queryParams;
    public int filterFlag;

    DecorateSubItem(JSONObject json) {
        title = json.optString("title");
        // Only url defaults to null when absent. The other strings default to "", and filterFlag
        // defaults to 0.
        url = json.optString("url", null);
        highlight = json.optString("highlight");
        statKey = json.optString("stat_key");
        queryParams = json.optString("query_params");
        filterFlag = json.optInt("filter_flag");
    }
}
