package com.oblalor.android.request;

import android.content.Context;

import com.oblalor.android.lib.http.ApiRequest;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.RequestQueue;

/**
 * The datashare requests the app's screens send through one helper; each hands the server's reply
 * to the listener as it came.
 */
public final class RequestHelper {
    private static RequestHelper instance;

    private RequestHelper() {
    }

    public static synchronized RequestHelper getInstance() {
        if (instance == null) {
            instance = new RequestHelper();
        }
        return instance;
    }

    /** The treasure box's tools and recommended apps ("TreasureConfig"); version 0 asks for all. */
    public void requestTreasureConfig(Context context, HttpListener listener, int dataVersion) {
        ApiRequest request = new ApiRequest();
        request.sessionId = "TreasureConfig";
        request.addParam("dataVersion", String.valueOf(dataVersion));
        request.listener = listener;
        RequestQueue.getInstance().add(request);
    }
}
