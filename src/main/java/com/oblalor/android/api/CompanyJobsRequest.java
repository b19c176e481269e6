package com.oblalor.android.api;

import com.oblalor.android.lib.http.ApiRequest;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * 一家公司的招聘帖子的一页（datashare 的 GetCompanyJobs，回复 {"total":n,"posts":[...]}），不含正在看的那条
 * postId。页号从 0 开始，生成请求时带上当前的 pageIndex 和 pageSize。
 */
public class CompanyJobsRequest extends ApiRequest {

    public int companyId;

    public int postId;

    /**
     * Stays -1 until set; createRequest sends whatever the field holds at that moment.
     */
    public int pageIndex = -1;

    public int pageSize = 20;

    public CompanyJobsRequest() {
        sessionId = "GetCompanyJobs";
    }

    @Override
    protected HttpUriRequest createRequest() {
        // All four params are read when the request is built, so set the fields before it is sent.
        addParam("companyId", String.valueOf(companyId));
        addParam("postId", String.valueOf(postId));
        addParam("pageIndex", String.valueOf(pageIndex));
        addParam("pageSize", String.valueOf(pageSize));
        return super.createRequest();
    }
}
