/*
 * Loads the xiaoqu index in two steps. onHttpComplete saves a successful response body to the
 * activity's cache file. onRawResponse then reads the index from that file through
 * loadCachedIndex, not from the body, and shows either the list or the failure view.
 */
package com.oblalor.android.publish.control;

import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import com.oblalor.android.data.catalog.CityIndex;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.util.StreamUtils;

final class XiaoquLoadCallback extends RequestHandler {
    final PickXiaoquActivity activity;

    XiaoquLoadCallback(PickXiaoquActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onHttpComplete(NetRequest netRequest) {
        if (netRequest.errorCode == 0) {
            try {
                // A failed write is ignored here; the later read of the cache file settles success
                // or failure.
                StreamUtils.writeToFile((InputStream) netRequest.body, this.activity.cacheFile.getAbsolutePath());
            } catch (IOException e) {
            }
        }
        // The file is written before the base handling continues, so the cache is in place when
        // the response is read back.
        super.onHttpComplete(netRequest);
    }

    @Override
    public final void onRawResponse(NetRequest netRequest) {
        if (netRequest.errorCode == 0) {
            // A null index shows the same failure view as a request error.
            CityIndex cityIndex = this.activity.loadCachedIndex();
            if (cityIndex != null) {
                // The alphabet index bar is shown only once an index has loaded.
                this.activity.alphabetList.setVisibility(View.VISIBLE);
                this.activity.progressView.setVisibility(View.GONE);
                this.activity.showXiaoqu(cityIndex);
                return;
            }
            this.activity.progressView.setVisibility(View.GONE);
            this.activity.loadFailView.setVisibility(View.VISIBLE);
            return;
        }
        this.activity.progressView.setVisibility(View.GONE);
        this.activity.loadFailView.setVisibility(View.VISIBLE);
    }
}
