package com.oblalor.android.myinfo.post;

import com.oblalor.android.data.post.Post;
import com.oblalor.android.lib.util.ImageUrlBuilder;

import org.json.JSONObject;

/**
 * 会员中心列表里的一条帖子，取自“我的帖子”请求的返回。
 */
public class MyPost {

    private String postId;
    private int cityId;
    private int categoryId;
    private int majorCategoryId;
    private int userId;
    private int viewTimes;
    private int postType;

    public String puid;
    /** 帖子类型，"7" 的帖子按带类型的详情请求取 */
    public String type;
    /** 简历的公开状态：1 公开，2 保密 */
    public int state;
    public String title;
    public String createTime;
    public String deleteReason;
    public boolean resume;
    public boolean top;
    public String detailUrl;

    public MyPost(JSONObject json, int postType) {
        this.postType = postType;
        postId = json.optString("post_id");
        puid = json.optString("puid");
        cityId = json.optInt("city_id");
        categoryId = json.optInt("category_id");
        majorCategoryId = json.optInt("major_category_id");
        userId = json.optInt("user_id");
        viewTimes = json.optInt("view_times");
        type = json.optString("type");
        state = json.optInt("state");
        title = json.optString("title");
        createTime = json.optString("post_at");
        deleteReason = json.optString("delete_reason");
        resume = json.optInt("is_resume") == 1;
        top = json.optInt("is_top") == 1;
        detailUrl = json.optString("detail_url");
    }

    /** 管理页和删帖用的帖子，带上 puid */
    public final Post toPost() {
        Post post = new Post(Integer.valueOf(postId), cityId, categoryId, majorCategoryId, userId, title, createTime,
                viewTimes, deleteReason, resume, postType, top, detailUrl);
        post.puid = ImageUrlBuilder.parseInt(puid, 0);
        post.type = ImageUrlBuilder.parseInt(type, 0);
        post.status = state;
        return post;
    }

    public String getPostId() {
        return postId;
    }

    public int getCityId() {
        return cityId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getMajorCategoryId() {
        return majorCategoryId;
    }

    public int getUserId() {
        return userId;
    }

    public int getViewTimes() {
        return viewTimes;
    }

    public int getPostType() {
        return postType;
    }
}
