/*
 * Background thread that reverse-geocodes one location into nearby places and posts them to the
 * POI activity's handler as a what-1 message, which PoiResultHandler then applies to the list.
 */
package com.oblalor.android.zhaohuo.control;

import android.os.Message;

import com.oblalor.android.lib.location.LocationInfo;
import com.oblalor.android.zhaohuo.map.GeocodeParser;
import com.oblalor.android.zhaohuo.map.MapHelper;
import com.oblalor.android.zhaohuo.model.PoiInfo;

import java.util.Vector;

final class PoiSearchThread extends Thread {
    final ZhaoHuoSearchAddressByPOIActivity activity;
    final LocationInfo location;

    PoiSearchThread(ZhaoHuoSearchAddressByPOIActivity activity, LocationInfo info) {
        this.activity = activity;
        this.location = info;
    }

    @Override
    public final void run() {
        // The query is sent as "latitude,longitude", for example "39.9,116.3".
        String jsonResult = MapHelper.reverseGeocode(new StringBuilder().append(this.location.getLatitude()).append(",").append(this.location.getLongitude()).toString(), 1);
        if (jsonResult != null) {
            Vector<PoiInfo> results = GeocodeParser.parsePoiList(jsonResult);
            if (results != null) {
                // obtainMessage takes a pooled Message; PoiResultHandler reads only its what and
                // obj, so the two zero arguments go unused there.
                Message msg = this.activity.handler.obtainMessage(1, 0, 0);
                msg.obj = results;
                this.activity.handler.sendMessage(msg);
            }
        }
    }
}
