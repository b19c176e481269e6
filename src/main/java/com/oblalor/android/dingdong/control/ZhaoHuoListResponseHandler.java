/*
 * Raw response handler for the filter request. Once the activity is finishing, responses are
 * ignored. Only a body that is a CategoryResponse is shown as filters; any other body, including
 * null, is skipped.
 */
package com.oblalor.android.dingdong.control;

import com.oblalor.android.data.catalog.CategoryResponse;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;

final class ZhaoHuoListResponseHandler extends RequestHandler {
    final ZhaoHuoListActivity activity;

    ZhaoHuoListResponseHandler(ZhaoHuoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRawResponse(NetRequest request) {
        if (activity.isFinishing()) {
            return;
        }
        if (request.body instanceof CategoryResponse) {
            activity.showFilters((CategoryResponse) request.body);
        }
    }
}
