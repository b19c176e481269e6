package com.oblalor.android.api;

import com.oblalor.android.data.post.PostInfo;
import com.oblalor.android.lib.http.ApiRequest;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * 与一条房源相关的推荐房源（"GetRelatedPosts"）：同类别、同小区的其他帖子。
 */
public class RelatedPostRequest extends ApiRequest {
    /**
     * Must be set before the request is built; createRequest reads it with no null check.
     */
    public PostInfo post;

    public RelatedPostRequest() {
        sessionId = "GetRelatedPosts";
        label = "related_post_";
    }

    @Override
    protected HttpUriRequest createRequest() {
        addParam("puid", post.getPuid());
        addParam("categoryId", String.valueOf(post.getCategoryId()));
        // majorCategoryId is filled from the sub category id, not the category id.
        addParam("majorCategoryId", String.valueOf(post.getSubCategoryId()));
        return super.createRequest();
    }
}
