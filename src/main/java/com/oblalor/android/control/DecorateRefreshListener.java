package com.oblalor.android.control;

import com.oblalor.android.data.model.DecorateData;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.net.HttpResponseParser;

import java.io.ByteArrayInputStream;

/**
 * The version check of the shown decoration sections: when the server has a newer copy (a reply
 * with sections), it replaces the cache file and is shown the next time the page opens.
 */
final class DecorateRefreshListener implements HttpListener {
    final DecorateToHelpActivity activity;

    DecorateRefreshListener(DecorateToHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHttpComplete(NetRequest request) {
        // Only writes the cache file and never touches views, so the delivering thread does not
        // matter.
        HttpResponseParser reply = new HttpResponseParser();
        reply.parse(request);
        try {
            // A reply without sections leaves the cache as it is; the page shown now is not
            // updated.
            if (reply.isSuccess() && !new DecorateData(reply.getData()).getSections().isEmpty()) {
                // Saved as UTF-8 bytes, the same way the first load saves them.
                DecorateToHelpActivity.saveDecorateData(activity, new ByteArrayInputStream(reply.getData().getBytes("UTF-8")));
            }
        } catch (Exception e) {
            // no sections: the cached copy is current
        }
    }
}
