/*
 * Handles the parsed shop-detail response for ZhaoHuoDetailActivity. A valid ShopDetailTask goes
 * to the activity's static loader along with the refresh flag; an invalid one produces a failure
 * toast and the empty state.
 */
package com.oblalor.android.zhaohuo.control;

import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.http.ResponseModel;
import com.oblalor.android.zhaohuo.parse.ShopDetailTask;

final class DetailResponseCallback extends RequestHandler {
    final ZhaoHuoDetailActivity detailActivity;
    /**
     * Passed through unchanged to onShopDetailLoaded, so the loader can tell a refresh apart from
     * a first load.
     */
    final boolean refresh;

    DetailResponseCallback(ZhaoHuoDetailActivity activity, Class modelClass, boolean isRefresh) {
        super(modelClass);
        detailActivity = activity;
        refresh = isRefresh;
    }

    @Override
    public final void onModelParsed(final ResponseModel model) {
        // The constructor's modelClass is expected to produce a ShopDetailTask; any other model
        // type throws here.
        ShopDetailTask task = (ShopDetailTask) model;

        if (task.isValid()) {
            ZhaoHuoDetailActivity.onShopDetailLoaded(detailActivity, task, refresh);
        } else {
            detailActivity.showToast("网络连接失败，请稍后再试");
            detailActivity.showNoData();
        }
    }
}
