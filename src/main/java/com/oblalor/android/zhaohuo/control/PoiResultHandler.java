/*
 * Handler that applies POI search results on its own thread. A message with what 1 carries a
 * Vector of places, which becomes the activity's searchResults and replaces the adapter contents;
 * any other message is ignored.
 */
package com.oblalor.android.zhaohuo.control;

import android.os.Handler;
import android.os.Message;

import java.util.Vector;

final class PoiResultHandler extends Handler {
    final ZhaoHuoSearchAddressByPOIActivity activity;

    PoiResultHandler(ZhaoHuoSearchAddressByPOIActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                this.activity.searchResults = (Vector) msg.obj;
                this.activity.adapter.setContents(this.activity.searchResults);
                return;
            default:
                return;
        }
    }
}
