package com.oblalor.android.service;

import android.content.Context;

import com.oblalor.android.lib.http.ApiRequest;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.RequestQueue;

/**
 * 店铺页向 datashare 要的数据。
 */
public final class DataService {
    private static DataService instance;

    private DataService() {
    }

    /**
     * Synchronized so concurrent first calls still create a single instance.
     */
    public static synchronized DataService getInstance() {
        if (instance == null) {
            instance = new DataService();
        }
        return instance;
    }

    /**
     * 经纪人的各类房源套数（"GetBrokerShop"）；withShop 为 "1" 时同时给出经纪人的店铺名片。
     */
    public void loadBrokerPosts(Context context, HttpListener listener, String brokerUid, String withShop) {
        ApiRequest request = new ApiRequest();
        request.sessionId = "GetBrokerShop";
        request.addParam("brokerUid", brokerUid);
        request.addParam("withShop", withShop);
        request.listener = listener;
        // The request is only queued here and nothing is returned; listener receives the result.
        RequestQueue.getInstance().add(request);
    }
}
