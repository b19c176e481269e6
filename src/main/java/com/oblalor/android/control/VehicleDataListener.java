package com.oblalor.android.control;

import java.io.InputStream;

import com.oblalor.android.DataCore;
import com.oblalor.android.data.model.VehicleData;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;

/** 精品车源的返回：存进 DataCore 缓存，并加到二手车首页下方 */
final class VehicleDataListener extends RequestHandler {
    private final HomePageActivity activity;

    VehicleDataListener(HomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRawResponse(NetRequest request) {
        VehicleData data = request.errorCode == 0 ? VehicleData.parse((InputStream) request.body) : null;
        // Only a successful request is parsed; a null result or a closing screen leaves both the
        // cache and the page untouched.
        if (data != null && !activity.isFinishing()) {
            DataCore.putToCache(VehicleData.CACHE_KEY, data);
            activity.addVehicleSection(data);
        }
    }
}
