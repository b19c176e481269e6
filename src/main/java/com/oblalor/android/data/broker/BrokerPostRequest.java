package com.oblalor.android.data.broker;

import android.text.TextUtils;

import com.oblalor.android.data.post.PostListRequest;
import com.oblalor.android.lib.http.ApiRequest;

import java.util.ArrayList;

/**
 * 经纪人的房源（"GetBrokerPosts"）：一个或几个子类别（subCategoryIds 不为 null 时用它），
 * 排序和筛选方式，分页加载。
 */
public class BrokerPostRequest extends PostListRequest {
    public String brokerUid;
    public int subCategoryId;
    public ArrayList<Integer> subCategoryIds;
    public int filterType;
    public int sortOrder;

    public BrokerPostRequest() {
        apiRequest = new ApiRequest();
        apiRequest.sessionId = "GetBrokerPosts";
        apiRequest.label = "broker_post_";
        // Pages arrive on this object, which the base class handles.
        apiRequest.listener = this;
    }

    @Override
    public void loadNextPage() {
        apiRequest.addParam("brokerUid", brokerUid);
        // A non-null list wins, even when it is empty, and subCategoryId is then ignored; [3, 7]
        // is sent as "3,7".
        apiRequest.addParam("subCategoryIds", subCategoryIds == null ? String.valueOf(subCategoryId)
                : TextUtils.join(",", subCategoryIds));
        apiRequest.addParam("filterType", String.valueOf(filterType));
        apiRequest.addParam("sortOrder", String.valueOf(sortOrder));
        // Fields are read at each call, so set them before every page load.
        super.loadNextPage();
    }
}
