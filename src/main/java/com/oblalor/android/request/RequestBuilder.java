package com.oblalor.android.request;

import com.oblalor.android.GJApplication;
import com.oblalor.android.common.ApiRequestFactory;

import java.util.HashMap;

import org.apache.http.client.methods.HttpPost;

/**
 * 二手车首页的精品车源请求：某城市最新的几条二手车（类目 6）帖子。
 */
public final class RequestBuilder {

    private RequestBuilder() {
    }

    public static HttpPost buildRequest(int count, String cityId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("categoryId", "6");
        // A null city is sent as an empty cityId, not left out.
        params.put("cityId", cityId == null ? "" : cityId);
        // Always the first page of count posts; count 5 asks for five posts.
        params.put("pageIndex", "0");
        params.put("pageSize", String.valueOf(count));
        return (HttpPost) ApiRequestFactory.buildRequestForApi(GJApplication.getInstance(), params, "json2",
                "SearchPostsByJson2", true);
    }
}
