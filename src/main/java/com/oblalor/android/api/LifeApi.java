/*
 * Builds and queues requests to three "json2" APIs: compound lists, life services and companies.
 * Each public method fills a parameter map and passes it to send. send wraps the map in a
 * NetRequest and adds it to the shared RequestQueue. Replies reach the caller only through its
 * HttpListener, and nothing is parsed here.
 */
package com.oblalor.android.api;

import com.oblalor.android.GJApplication;
import com.oblalor.android.common.ApiRequestFactory;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestQueue;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 生活服务的接口：按城市、区域、街道或关键词查小区（GetXiaoQuList），城市或小区的服务（GetLifeServiceList），
 * 一类服务的商家（GetGoodCompanyList）。
 */
public final class LifeApi {
    private static LifeApi instance;

    private LifeApi() {
    }

    /**
     * Synchronized, so two threads cannot both see null and each create an instance.
     */
    public static synchronized LifeApi getInstance() {
        if (instance == null) {
            instance = new LifeApi();
        }
        return instance;
    }

    /**
     * 区域、街道只在对应的 with 标志为 true 时发送；page 为 -1 时不分页；query 是搜索词，label 随请求带回给回调。
     */
    public static void requestXiaoQuList(int cityCode, int districtCode, boolean withDistrict, int streetCode,
            boolean withStreet, int page, String query, String label, HttpListener listener) {
        // Optional keys are left out entirely rather than sent empty; cityScriptIndex is the only
        // key that is always present.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cityScriptIndex", String.valueOf(cityCode));
        if (withDistrict) {
            params.put("districtId", String.valueOf(districtCode));
        }
        if (withStreet) {
            params.put("streetId", String.valueOf(streetCode));
        }
        // Any negative page leaves pageIndex out, not just -1; page 0 sends pageIndex=0.
        if (page >= 0) {
            params.put("pageIndex", String.valueOf(page));
        }
        if (query != null) {
            // The keyword is URL-encoded here, before the factory builds the request; a null query
            // sends no keyword key.
            params.put("keyword", URLEncoder.encode(query));
        }
        send(params, "GetXiaoQuList", label, listener);
    }

    /** 某城市的常用电话和生活服务类别；xiaoQuId 不为 -1 时是该小区的服务 */
    public static void requestServices(int cityCode, int xiaoQuId, HttpListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cityScriptIndex", String.valueOf(cityCode));
        // -1 is the only value that leaves xiaoquId out; any other id, including 0, is sent.
        if (xiaoQuId != -1) {
            params.put("xiaoquId", String.valueOf(xiaoQuId));
        }
        send(params, "GetLifeServiceList", null, listener);
    }

    /** 某城市一个生活服务类别（com）的商家 */
    public static void requestCompanies(int cityCode, String com, int listType, HttpListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cityScriptIndex", String.valueOf(cityCode));
        // com is put as given, without the URL-encoding that keyword gets.
        params.put("com", com);
        params.put("listType", String.valueOf(listType));
        send(params, "GetGoodCompanyList", null, listener);
    }

    private static void send(HashMap<String, String> params, String name, String label, HttpListener listener) {
        // The request is built with the application instance, not a caller's context, so any
        // screen can call these static methods.
        NetRequest request = new NetRequest(0, ApiRequestFactory.buildRequestForApi(GJApplication.getInstance(), params,
                "json2", name, true));
        // The label travels with the request so the listener can tell which list a reply belongs
        // to; the services and companies requests pass null.
        request.label = label;
        request.setListener(listener);
        RequestQueue.getInstance().add(request);
    }
}
