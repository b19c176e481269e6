package com.oblalor.android.dingdong.api;

import java.util.Vector;

import com.oblalor.android.dingdong.model.PostItem2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Post list response. The total and posts are read from the "data" object.
 */
public final class PostListResponse extends JsonListResponse<PostItem2> {
    public PostListResponse(String rawText) throws JSONException {
        super(rawText);
    }

    /**
     * This needs "data" to be present; statisticObject is null for array bodies or when "data" is
     * missing.
     */
    public final int getTotal() {
        return this.statisticObject.optInt("total");
    }

    public final Vector<PostItem2> getPosts() {
        Vector<PostItem2> posts = new Vector<>();
        JSONArray jsonPosts = this.statisticObject.optJSONArray("posts");
        if (jsonPosts != null) {
            for (int i = 0; i < jsonPosts.length(); i++) {
                // optJSONObject gives null for an entry that is not an object, so such an entry
                // would fail on the next line.
                JSONObject jsonPostItem = jsonPosts.optJSONObject(i);
                // Placeholder entries with the id "deleted_id" are skipped, so the result can be
                // shorter than the array length.
                if (!"deleted_id".equals(jsonPostItem.optString("id"))) {
                    PostItem2 postItem2 = new PostItem2();
                    postItem2.id = jsonPostItem.optString("id");
                    postItem2.puid = jsonPostItem.optString("puid");
                    postItem2.cityId = jsonPostItem.optInt("cityId");
                    postItem2.categoryId = jsonPostItem.optInt("categoryId");
                    postItem2.majorCategoryId = jsonPostItem.optInt("majorCategoryId");
                    postItem2.majorCategoryName = jsonPostItem.optString("majorCategoryName");
                    postItem2.title = jsonPostItem.optString("title");
                    postItem2.thumbImg = jsonPostItem.optString("thumbImg");
                    postItem2.districtName = jsonPostItem.optString("districtName");
                    postItem2.person = jsonPostItem.optString("person");
                    postItem2.phone = jsonPostItem.optString("phone");
                    JSONObject jsonPostState = jsonPostItem.optJSONObject("postState");
                    // Every post gets a PostState, even without "postState". In that case the
                    // value is 0 and the name is empty.
                    PostItem2.PostState postState = new PostItem2.PostState();
                    if (jsonPostState != null) {
                        postState.value = jsonPostState.optInt("v");
                        postState.name = jsonPostState.optString("n");
                    }
                    postItem2.postState = postState;
                    postItem2.delReason = jsonPostItem.optString("delReason");
                    postItem2.postTime = jsonPostItem.optString("postTime");
                    postItem2.updateTime = jsonPostItem.optString("updateTime");
                    postItem2.viewTimes = jsonPostItem.optInt("viewTimes");
                    // These flags are true only when the number is exactly 1. Missing or other
                    // values give false.
                    postItem2.isBang = jsonPostItem.optInt("isBang") == 1;
                    postItem2.isStick = jsonPostItem.optInt("isStick") == 1;
                    postItem2.isBrand = jsonPostItem.optInt("isBrand") == 1;
                    postItem2.isPunchCard = jsonPostItem.optInt("punchCard") == 1;
                    postItem2.extendType = jsonPostItem.optInt("extendType");
                    postItem2.detailUrl = jsonPostItem.optString("detailUrl");
                    postItem2.directionManageUrl = jsonPostItem.optString("directionManageUrl");
                    JSONObject jsonStickInfo = jsonPostItem.optJSONObject("stickExtInfo");
                    // Discount and isExpire are set only when "stickExtInfo" is present. Otherwise
                    // they keep the PostItem2 defaults.
                    if (jsonStickInfo != null) {
                        postItem2.discount = jsonStickInfo.optString("discount");
                        postItem2.isExpire = jsonStickInfo.optBoolean("isExpire");
                    }
                    posts.add(postItem2);
                }
            }
        }
        return posts;
    }
}
