package com.oblalor.android.data.post;

import com.oblalor.android.lib.http.ApiRequest;

/**
 * 一个发帖人（用户 id 和电话）的全部帖子：分页请求 SearchPostsByJson2，可限定大类；
 * 各页以 "user_post_" 加查询条件为键缓存。
 */
public class UserPostQuery extends PostListRequest {

    public String userId;

    public String phoneNumber;

    /** 小于 0 时不限大类 */
    public int categoryId;

    public UserPostQuery() {
        apiRequest = new ApiRequest();
        apiRequest.sessionId = "SearchPostsByJson2";
        apiRequest.listener = this;
    }

    /** 按当前的条件生成请求参数和缓存键 */
    public final void prepare() {
        // Must run before the first loadNextPage, because the label forms the cache key. For
        // example, user "42" with category -1 gives "user_post_42_-1_".
        apiRequest.label = "user_post_" + userId + "_" + categoryId + "_";
        apiRequest.addParam("userId", userId);
        apiRequest.addParam("phone", phoneNumber);
        apiRequest.addParam("categoryId", String.valueOf(categoryId));
    }
}
