package com.oblalor.android.request;

import com.oblalor.android.lib.http.ApiRequest;

import org.apache.http.client.methods.HttpUriRequest;

/** 一个小区的详情（"GetXiaoquDetail"），按城市和小区拼音。 */
public class XiaoquDetailRequest extends ApiRequest {
    public String city;
    public String pinyin;

    public XiaoquDetailRequest() {
        sessionId = "GetXiaoquDetail";
    }

    @Override
    protected HttpUriRequest createRequest() {
        // city and pinyin are read only when the request is built, so set them before queuing.
        addParam("city", city);
        addParam("pinyin", pinyin);
        return super.createRequest();
    }
}
