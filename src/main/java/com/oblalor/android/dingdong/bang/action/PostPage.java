/*
 * Holds one page of a post list parsed from JSON, along with paging fields that PostListLoader
 * fills in after parsing.
 */
package com.oblalor.android.dingdong.bang.action;

import com.oblalor.android.data.async.PendingValue;
import com.oblalor.android.dingdong.model.PostItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PostPage {
    public boolean success;
    public int total, page;
    public String message;
    public PendingValue loader;
    public boolean firstPage, hasMore;
    public ArrayList<PostItem> posts;

    /**
     * Returns null when rawJson is not a JSON object. If ret is missing, the exception is caught
     * after model exists, so a page with total 0 and null posts is returned. posts stays null when
     * there is no list array, and entries that are not objects are skipped.
     */
    public static PostPage parse(String rawJson) {
        PostPage model = null;
        try {
            JSONObject root = new JSONObject(rawJson);
            model = new PostPage();
            JSONObject ret = root.optJSONObject("ret");
            model.total = ret.optInt("total");
            JSONArray list = ret.optJSONArray("list");
            if (list != null) {
                model.posts = new ArrayList<PostItem>();
                int n = list.length();
                for (int i = 0; i < n; ++i) {
                    JSONObject jsonObject = list.optJSONObject(i);
                    if (jsonObject != null) {
                        PostItem json = new PostItem(jsonObject);
                        model.posts.add(json);
                    }
                }
            }
        } catch (Exception e) {
        }
        return model;
    }
}
