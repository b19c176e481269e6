package com.oblalor.android.myinfo.post;

import com.oblalor.android.data.post.Post;
import com.oblalor.android.lib.util.ImageUrlBuilder;

import org.json.JSONObject;

/**
 * 会员中心列表里的一条帖子，取自“我的帖子”请求的返回；选中后就是管理页和删帖用的帖子。
 */
public class MyPost extends Post {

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

    /**
     * Missing keys give "" or 0 through optString and optInt.
     */
    public MyPost(JSONObject json, int postType) {
        super(json.optInt("post_id"), json.optInt("city_id"), json.optInt("category_id"),
                json.optInt("major_category_id"), json.optInt("user_id"), json.optString("title"),
                json.optString("post_at"), json.optInt("view_times"), json.optString("delete_reason"),
                json.optInt("is_resume") == 1, postType, json.optInt("is_top") == 1, json.optString("detail_url"));
        puid = json.optString("puid");
        type = json.optString("type");
        state = json.optInt("state");
        title = json.optString("title");
        createTime = json.optString("post_at");
        deleteReason = json.optString("delete_reason");
        // Read back from the superclass, so this is true exactly when is_resume is 1.
        resume = isResume();
        top = json.optInt("is_top") == 1;
        detailUrl = json.optString("detail_url");
        // These string fields hide superclass fields of the same names. Those fields get the
        // parsed ints, with 0 given as the default.
        super.puid = ImageUrlBuilder.parseInt(puid, 0);
        super.type = ImageUrlBuilder.parseInt(type, 0);
        // status mirrors state: 1 public, 2 private.
        status = state;
    }
}
