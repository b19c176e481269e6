/*
 * Reads a post list from the "data" object of an object-form reply. getTotal returns the server
 * count, while getPosts builds one UserPostItem per entry of "posts", copying flat fields and
 * nested "postState" and "stickExtInfo" values.
 */
package com.oblalor.android.dingdong.api;

import java.util.Vector;

import com.oblalor.android.dingdong.model.UserPostItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PostListResponse extends JsonListResponse<UserPostItem> {
    public PostListResponse(String rawText) throws JSONException {
        super(rawText);
    }

    public final int getTotal() {
        // Reads "total" from "data"; a missing key gives 0.
        return this.statisticObject.optInt("total");
    }

    /**
     * Returns posts in array order; a missing "posts" array gives an empty Vector.
     */
    public final Vector<UserPostItem> getPosts() {
        Vector<UserPostItem> posts = new Vector<>();
        JSONArray jsonPosts = this.statisticObject.optJSONArray("posts");
        if (jsonPosts != null) {
            for (int i = 0; i < jsonPosts.length(); i++) {
                JSONObject jsonPostItem = jsonPosts.optJSONObject(i);
                // Entries whose id is the literal "deleted_id" are skipped, so the result can be
                // shorter than the array.
                if (!"deleted_id".equals(jsonPostItem.optString("id"))) {
                    UserPostItem userPostItem = new UserPostItem();
                    userPostItem.id = jsonPostItem.optString("id");
                    userPostItem.puid = jsonPostItem.optString("puid");
                    userPostItem.cityId = jsonPostItem.optInt("cityId");
                    userPostItem.categoryId = jsonPostItem.optInt("categoryId");
                    userPostItem.majorCategoryId = jsonPostItem.optInt("majorCategoryId");
                    userPostItem.majorCategoryName = jsonPostItem.optString("majorCategoryName");
                    userPostItem.title = jsonPostItem.optString("title");
                    userPostItem.thumbImg = jsonPostItem.optString("thumbImg");
                    userPostItem.districtName = jsonPostItem.optString("districtName");
                    userPostItem.person = jsonPostItem.optString("person");
                    userPostItem.phone = jsonPostItem.optString("phone");
                    JSONObject jsonPostState = jsonPostItem.optJSONObject("postState");
                    // postState is always non-null; without "postState" it keeps the PostState
                    // defaults.
                    UserPostItem.PostState postState = new UserPostItem.PostState();
                    if (jsonPostState != null) {
                        postState.value = jsonPostState.optInt("v");
                        postState.name = jsonPostState.optString("n");
                    }
                    userPostItem.postState = postState;
                    userPostItem.delReason = jsonPostItem.optString("delReason");
                    userPostItem.postTime = jsonPostItem.optString("postTime");
                    userPostItem.updateTime = jsonPostItem.optString("updateTime");
                    userPostItem.viewTimes = jsonPostItem.optInt("viewTimes");
                    // Flags are true only for exactly 1; for example isBang 2 gives false.
                    userPostItem.isBang = jsonPostItem.optInt("isBang") == 1;
                    userPostItem.isStick = jsonPostItem.optInt("isStick") == 1;
                    userPostItem.isBrand = jsonPostItem.optInt("isBrand") == 1;
                    // The JSON key is "punchCard", not "isPunchCard".
                    userPostItem.isPunchCard = jsonPostItem.optInt("punchCard") == 1;
                    userPostItem.extendType = jsonPostItem.optInt("extendType");
                    userPostItem.detailUrl = jsonPostItem.optString("detailUrl");
                    userPostItem.directionManageUrl = jsonPostItem.optString("directionManageUrl");
                    JSONObject jsonStickInfo = jsonPostItem.optJSONObject("stickExtInfo");
                    // Discount and isExpire are set only when "stickExtInfo" is present. Otherwise
                    // they keep the UserPostItem defaults.
                    if (jsonStickInfo != null) {
                        userPostItem.discount = jsonStickInfo.optString("discount");
                        userPostItem.isExpire = jsonStickInfo.optBoolean("isExpire");
                    }
                    posts.add(userPostItem);
                }
            }
        }
        return posts;
    }
}
