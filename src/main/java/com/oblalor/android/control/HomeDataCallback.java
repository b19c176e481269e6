/*
 * Receives the category home-page data. On success it stores the data on the activity and builds
 * the sections; on failure it shows the content and a toast.
 */
package com.oblalor.android.control;

import java.io.InputStream;

import com.oblalor.android.data.model.CategoryHomeData;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;

/** 类目首页数据的返回：建区块；失败时收起进度并提示 */
final class HomeDataCallback extends RequestHandler {
    private final HomePageActivity activity;

    HomeDataCallback(HomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRawResponse(NetRequest request) {
        if (activity.isFinishing()) {
            return;
        }
        // Parsing happens only when errorCode is 0; a null from parse is treated like a network
        // failure.
        CategoryHomeData data = request.errorCode == 0 ? CategoryHomeData.parse((InputStream) request.body) : null;
        if (data == null) {
            // showContent runs on failure so the loading state does not stay on screen.
            activity.showContent();
            activity.showToast("网络异常，请稍后重试");
            return;
        }
        activity.homeData = data;
        HomePageActivity.buildSections(activity);
    }
}
