package com.oblalor.android.api;

import com.oblalor.android.lib.http.ApiRequest;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * 某城市某房产子类别的筛选项（"GetXiaoquFilters"），回复是筛选模板（data.catalog.CategoryResponse）。
 */
public class FilterRequest extends ApiRequest {
    public String cityDomain;
    public int subCategoryId;

    public FilterRequest() {
        sessionId = "GetXiaoquFilters";
    }

    @Override
    protected HttpUriRequest createRequest() {
        // Both values are read when the request is built; cityDomain is passed unconverted, the id
        // as text.
        addParam("cityDomain", cityDomain);
        addParam("subCategoryId", String.valueOf(subCategoryId));
        return super.createRequest();
    }
}
