/*
 * Fetches the wanted-tag list: the caller's params go into a request built for the
 * GetWantedTagList API, gzip responses are accepted, and the request is queued with the caller's
 * listener, which receives the result. getInstance lazily creates one shared instance.
 */
package com.oblalor.im.request;

import android.content.Context;

import com.oblalor.android.common.ApiRequestFactory;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestQueue;

import java.util.HashMap;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * 标签请求工厂
 */
public final class WantedTagRequest extends ApiRequestFactory {
    private static WantedTagRequest instance;

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized WantedTagRequest getInstance() {
        if (null == instance) {
            instance = new WantedTagRequest();
        }
        return instance;
    }

    /**
     * 获取标签列表
     * @param context 上下文
     * @param httpListener 监听器
     * @param params 参数
     */
    public static void getWantedTagList(Context context, HttpListener httpListener, HashMap<String, String> params) {
        HttpUriRequest request = buildRequestForApi(context, params, "json2", "GetWantedTagList", true);
        // 通过压缩网络传输大小
        request.setHeader("Accept-Encoding", "gzip");
        NetRequest netRequest = new NetRequest(0, request);
        netRequest.setListener(httpListener);
        RequestQueue.getInstance().add(netRequest);

    }

}
