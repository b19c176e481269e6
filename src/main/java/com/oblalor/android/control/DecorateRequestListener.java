package com.oblalor.android.control;

import android.text.TextUtils;

import com.oblalor.android.data.model.DecorateData;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.net.HttpResponseParser;

import java.io.ByteArrayInputStream;

/**
 * The first load of the decoration sections ("FitmentHomeData"): a good reply is saved to the cache
 * file and handed to the callback on the main thread, anything else becomes an error message.
 */
final class DecorateRequestListener implements HttpListener {
    final DecorateToHelpActivity activity;
    private final DecorateToHelpActivity.DecorateCallback callback;

    DecorateRequestListener(DecorateToHelpActivity activity, DecorateToHelpActivity.DecorateCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onHttpComplete(NetRequest request) {
        HttpResponseParser reply = new HttpResponseParser();
        reply.parse(request);
        DecorateData data = null;
        // The reply is parsed before it is saved, so only data that builds a DecorateData reaches
        // the cache file.
        if (reply.isSuccess()) {
            try {
                data = new DecorateData(reply.getData());
                DecorateToHelpActivity.saveDecorateData(activity, new ByteArrayInputStream(reply.getData().getBytes("UTF-8")));
            } catch (Exception e) {
                // A failed save also nulls data, so the caller gets the error even when parsing
                // worked.
                data = null;
            }
        }
        // The result and the message are fixed in final locals before being posted to the UI
        // thread.
        final DecorateData result = data;
        // A null or empty server message falls back to the generic text.
        final String message = TextUtils.isEmpty(reply.getMessage()) ? "加载失败，请稍后再试" : reply.getMessage();
        activity.runOnUiThread(new Runnable() {
            // Both callbacks run on the UI thread, where they touch views.
            public void run() {
                if (result != null) {
                    callback.onDataLoaded(result);
                } else {
                    callback.onError(message);
                }
            }
        });
    }
}
