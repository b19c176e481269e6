/*
 * Click handler that returns the last location fix as the selected place. When a fix exists, it
 * logs an analytics event and builds a PoiInfo titled with the current location text, with the
 * coordinates as strings, then returns it; otherwise it shows a "locating" toast.
 */
package com.oblalor.android.zhaohuo.control;

import android.view.View;

import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.zhaohuo.model.PoiInfo;

final class CurrentLocationClickListener implements View.OnClickListener {
    final ZhaoHuoSearchAddressByPOIActivity activity;

    CurrentLocationClickListener(ZhaoHuoSearchAddressByPOIActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // currentLocation is set by LocationCallback.handleLocated; while it is null, a click only
        // shows the toast.
        if (this.activity.currentLocation != null) {
            AppUtils.onEventWithParam("micro_mod_shopaddr", "type", "当前位置");
            PoiInfo info = new PoiInfo();
            info.title = this.activity.currentLocation.getCurrentLocation();
            // Latitude is filled from getLatitude and longitude from getLongitude; onPoiSelected
            // receives the values in this order.
            info.latitude = String.valueOf(this.activity.currentLocation.getLatitude());
            info.longitude = String.valueOf(this.activity.currentLocation.getLongitude());
            ZhaoHuoSearchAddressByPOIActivity.returnSelectedPoi(this.activity, info);
            return;
        }
        this.activity.showToast("正在定位");
    }
}
