/*
 * Receives the community list reply and stores it in the activity's cache file in onHttpComplete,
 * before handing on to RequestHandler. onRawResponse then builds the list from that file. Which
 * list it fills depends on whether the request's label equals the activity's keyword.
 */
package com.oblalor.android.lifeservice;

import android.view.View;

import com.oblalor.android.data.xiaoqu.XiaoQuDetail;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 小区列表的返回：先写进缓存文件，再从文件读出；搜索结果（请求带回本页的搜索标记）放进搜索列表，否则是所选街道的小区。
 */
final class XiaoQuListCallback extends RequestHandler {
    private final XiaoQuListActivity activity;

    XiaoQuListCallback(XiaoQuListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onHttpComplete(NetRequest request) {
        // cacheFile is set again on every reply, error or not, so onRawResponse always refers to
        // the same path.
        activity.cacheFile = new File(activity.getCacheDir(), "xiaoqu_list");
        if (request.errorCode == 0) {
            try {
                // A failed write deletes the partial file rather than leaving it for
                // loadCachedXiaoQu.
                StreamUtils.writeToFile((InputStream) request.body, activity.cacheFile.getAbsolutePath());
            } catch (IOException e) {
                activity.cacheFile.delete();
            }
        }
        super.onHttpComplete(request);
    }

    @Override
    public final void onRawResponse(NetRequest request) {
        activity.dismissProgressDialog();
        // A failed request never reads the cache, so a file left from an earlier reply cannot
        // stand in for it.
        XiaoQuDetail detail = request.errorCode == 0 ? activity.loadCachedXiaoQu() : null;
        if (detail == null) {
            activity.showToast("网络异常，请稍后重试");
            return;
        }
        boolean search = activity.keyword.equals(request.label);
        if (search) {
            activity.searchResultList = detail.xiaoQus;
        } else {
            activity.streetList = detail.xiaoQus;
        }
        // The no-data view follows whichever list was just filled.
        activity.noDataLayout.setVisibility(detail.xiaoQus.isEmpty() ? View.VISIBLE : View.GONE);
        activity.setListMode(search, 2);
    }
}
