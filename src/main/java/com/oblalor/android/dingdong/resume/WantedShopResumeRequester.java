/*
 * Sends a WantedShopResumeDownload API request. The caller's parameters go to ApiRequestFactory
 * with the json2 format, the result is wrapped in a NetRequest and added to the shared
 * RequestQueue, and the caller's listener gets the response. The singleton holds no state, and
 * sendRequest is static, so no instance is needed.
 */
package com.oblalor.android.dingdong.resume;

import com.oblalor.android.GJApplication;
import com.oblalor.android.common.ApiRequestFactory;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.RequestQueue;

import java.util.HashMap;

import org.apache.http.client.methods.HttpUriRequest;

public final class WantedShopResumeRequester {

    private static WantedShopResumeRequester instance;

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized WantedShopResumeRequester getInstance() {
        if (instance == null) {
            instance = new WantedShopResumeRequester();
        }
        return instance;
    }

    private WantedShopResumeRequester() {
    }

    public static void sendRequest(HttpListener listener, HashMap<String, String> params) {
        GJApplication app = GJApplication.getInstance();
        HttpUriRequest request = ApiRequestFactory.buildRequestForApi(app, params, "json2", "WantedShopResumeDownload", true);
        NetRequest netRequest = new NetRequest(0, request);
        netRequest.setListener(listener);
        RequestQueue.getInstance().add(netRequest);
    }

}
