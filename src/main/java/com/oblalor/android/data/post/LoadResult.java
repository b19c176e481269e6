package com.oblalor.android.data.post;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 帖子列表一页的加载结果。
 */
public class LoadResult {

    public boolean success;

    public String message;

    /**
     * 页号，从 0 开始。
     */
    public int pageIndex;

    /**
     * 服务器上符合条件的帖子总数。
     */
    public int totalCount;

    public boolean firstPage;

    public boolean hasMore;

    /**
     * 加载这一页的加载器，列表页用它判断结果是不是当前这次加载的。
     */
    public Object loader;

    public ArrayList<PostInfo> posts = new ArrayList<PostInfo>();

    /**
     * 读帖子列表的回复 {"total":n,"posts":[{帖子字段}]}；读不了时给 null。
     */
    public static LoadResult parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // Only totalCount and posts are filled here. success, message, pageIndex, firstPage,
            // hasMore and loader keep their defaults.
            LoadResult result = new LoadResult();
            result.totalCount = object.optInt("total");
            JSONArray array = object.optJSONArray("posts");
            for (int i = 0; array != null && i < array.length(); i++) {
                // A single entry that is not an object makes the whole page parse to null.
                result.posts.add(new PostInfo(array.getJSONObject(i)));
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }
}
