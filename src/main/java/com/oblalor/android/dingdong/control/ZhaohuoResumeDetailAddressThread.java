/*
 * Background thread that turns the post item's coordinates into an address. It sends
 * "latitude,longitude" to reverse geocoding and parses an address from the JSON. Only when both
 * results are non-empty does it post an updater to the UI thread; otherwise the place text is left
 * unchanged.
 */
package com.oblalor.android.dingdong.control;

import android.text.TextUtils;

import com.oblalor.android.zhaohuo.map.GeocodeParser;
import com.oblalor.android.zhaohuo.map.MapHelper;

final class ZhaohuoResumeDetailAddressThread extends Thread {

    final ZhaohuoResumeDetailActivity activity;

    ZhaohuoResumeDetailAddressThread(ZhaohuoResumeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        String point = activity.postItem.latitude + "," + activity.postItem.longitude;
        String json = MapHelper.reverseGeocode(point, 0);

        if (!TextUtils.isEmpty(json)) {
            String address = GeocodeParser.parseAddress(json);

            if (!TextUtils.isEmpty(address)) {
                activity.runOnUiThread(new ZhaohuoResumeDetailAddressUpdater(this, address));
            }
        }
    }
}
