package com.oblalor.android.api;

import com.oblalor.android.lib.http.ApiRequest;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * 资讯列表的一页（datashare 的 GetInformationList，回复 {"total":n,"posts":[...]}）；categoryId 为
 * null 时是全部资讯。页号从 0 开始，生成请求时带上当前的 pageIndex 和 pageSize。
 */
public class InfoListRequest extends ApiRequest {

    /**
     * The page fields are read each time createRequest runs, unlike categoryId, which is fixed at
     * construction.
     */
    public int pageIndex = -1;

    public int pageSize = 20;

    public InfoListRequest(String categoryId) {
        sessionId = "GetInformationList";
        // A null categoryId leaves the param out, which asks for all news.
        if (categoryId != null) {
            addParam("categoryId", categoryId);
        }
    }

    @Override
    protected HttpUriRequest createRequest() {
        addParam("pageIndex", String.valueOf(pageIndex));
        addParam("pageSize", String.valueOf(pageSize));
        return super.createRequest();
    }
}
