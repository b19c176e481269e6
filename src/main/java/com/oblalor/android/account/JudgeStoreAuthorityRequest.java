/*
 * Builds an API request under a fixed session id that sends a user id, city index, category id and
 * major category index as parameters.
 */
package com.oblalor.android.account;

import com.oblalor.android.lib.http.ApiRequest;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * 判断产品权限请求
 * 
 */
public final class JudgeStoreAuthorityRequest extends ApiRequest {
    // 用户id
    public String userId;

    // 城市index
    public String cityScriptIndex;

    // 大分类id
    public String categoryId;

    // 专业网index
    public String majorCategoryScriptIndex;

    @Override
    protected final HttpUriRequest createRequest() {
        // The session id and parameters are set before delegating to super.createRequest(), so
        // they are in place when the base class builds the request.
        this.sessionId = "JudgePubServiceStoreAuthority";
        this.addParam("user_id", userId);
        this.addParam("city_script_index", cityScriptIndex);
        this.addParam("category_id", categoryId);
        this.addParam("major_category_script_index", majorCategoryScriptIndex);
        return super.createRequest();
    }
}
