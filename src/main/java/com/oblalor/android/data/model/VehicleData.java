package com.oblalor.android.data.model;

import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 二手车首页下方的精品车源：标题和几条车帖（每条的 puid、title、price、thumb_img 等字段）。
 */
public final class VehicleData {
    /** DataCore 缓存中的键 */
    public static final String CACHE_KEY = "vehicle_data";

    public String title;
    public Vector<HashMap<String, String>> posts = new Vector<HashMap<String, String>>();

    /** 帖子搜索的返回 {"posts":[{...}]}；读不出时给 null */
    public static VehicleData parse(InputStream input) {
        try {
            // getJSONArray throws when "posts" is missing, so such a reply gives null rather than
            // an empty list.
            JSONArray list = new JSONObject(StreamUtils.readString(input)).getJSONArray("posts");
            // parse never sets title, so it stays null.
            VehicleData data = new VehicleData();
            for (int i = 0; i < list.length(); i++) {
                JSONObject post = list.getJSONObject(i);
                HashMap<String, String> fields = new HashMap<String, String>();
                for (Iterator<String> keys = post.keys(); keys.hasNext();) {
                    String key = keys.next();
                    // Every value is stored as text; a nested object or array becomes its JSON
                    // string.
                    fields.put(key, post.optString(key));
                }
                data.posts.add(fields);
            }
            return data;
        } catch (Exception e) {
            return null;
        }
    }
}
