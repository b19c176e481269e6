package com.oblalor.android.data.post;

import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.data.catalog.CategoryNode;
import com.oblalor.android.data.district.City;
import com.oblalor.android.lib.http.ApiRequest;
import com.oblalor.android.request.PostListRequestParams;

import java.util.Map;

/**
 * 分类帖子列表与搜索结果的加载器：按请求参数分页请求 SearchPostsByJson2（当前城市、类目、
 * 关键字和已选筛选项），各页以 "generic_" 为前缀缓存。
 */
public class PostLoader extends PostListRequest {

    private final PostListRequestParams params;

    public PostLoader(PostListRequestParams params) {
        this.params = params;
        apiRequest = new ApiRequest();
        apiRequest.sessionId = "SearchPostsByJson2";
        apiRequest.label = "generic_";
        apiRequest.listener = this;
    }

    public final PostListRequestParams getRequestParams() {
        return params;
    }

    @Override
    public void loadNextPage() {
        // These parameters are added before every page, so each request carries the current city,
        // category, keyword and filters.
        apiRequest.addParam("categoryId", String.valueOf(params.categoryId));
        // majorCategoryId is sent only for a positive subcategory.
        if (params.subcategoryId > 0) {
            apiRequest.addParam("majorCategoryId", String.valueOf(params.subcategoryId));
        }
        // Without a stored city, no cityId parameter is sent.
        City city = DataCore.loadCityInfo(GJApplication.getInstance());
        if (city != null) {
            // 与发布时的城市编号相同：城市 12、脚本序号 5 为 1205
            apiRequest.addParam("cityId", String.valueOf(city.cityIdNum * 100 + city.scriptIndex));
        }
        // A null keyword is sent as an empty string.
        apiRequest.addParam("keyword", params.keyword == null ? "" : params.keyword);
        if (params.filters != null) {
            for (Map.Entry<String, CategoryNode> filter : params.filters.entrySet()) {
                apiRequest.addParam(filter.getKey(), filter.getValue().value);
            }
        }
        // The superclass advances pageIndex, adds paging parameters and queues the request.
        super.loadNextPage();
    }
}
