package com.oblalor.android.request;

import com.oblalor.android.data.catalog.CategoryNode;
import com.oblalor.android.lib.http.ApiRequest;

import org.apache.http.client.methods.HttpUriRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 装修图库的帖子（"SearchPostsByJson2"，类目 5、小类 10001）：按所选筛选项，一页 pageSize 条；
 * pageIndex 在请求下一页前加一，从 -1 开始。
 */
public class ListRequest extends ApiRequest {
    public HashMap<String, CategoryNode> filters;
    /**
     * Starts at -1 so that the first increment asks for page 0.
     */
    public int pageIndex = -1;
    public int pageSize = 20;

    public ListRequest() {
        sessionId = "SearchPostsByJson2";
    }

    @Override
    protected HttpUriRequest createRequest() {
        addParam("categoryId", "5");
        addParam("majorCategoryId", "10001");
        // filters must be set before the request is built; each entry sends its node's value under
        // its key.
        for (Map.Entry<String, CategoryNode> filter : filters.entrySet()) {
            addParam(filter.getKey(), filter.getValue().value);
        }
        addParam("pageIndex", String.valueOf(pageIndex));
        addParam("pageSize", String.valueOf(pageSize));
        return super.createRequest();
    }
}
