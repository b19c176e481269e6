package com.oblalor.android.request;

import com.oblalor.android.lib.http.ApiRequest;
import com.oblalor.android.lib.http.HttpListener;

import org.apache.http.client.methods.HttpUriRequest;

/** The price history of a xiaoqu ("XiaoquPriceTrend"), by city and the xiaoqu's pinyin. */
public class TrendRequest extends ApiRequest {
    public String city;
    public String pinyin;
    /** Gets the reply; RequestQueue hands a request's reply to its listener. */
    public HttpListener responseBinder;

    public TrendRequest() {
        sessionId = "XiaoquPriceTrend";
    }

    @Override
    protected HttpUriRequest createRequest() {
        addParam("city", city);
        addParam("pinyin", pinyin);
        // listener is taken from responseBinder only when the request is built, so set
        // responseBinder before queuing; a later change is not seen.
        listener = responseBinder;
        return super.createRequest();
    }
}
