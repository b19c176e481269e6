/*
 * Runs a Baidu SDK location request and turns a fix into a city lookup on the server. run sets the
 * client options, registers a BaiduLocationListener bound to this task and requests a fix.
 * searchCity is static and takes the task and a fix. It posts the fix's coordinates and hands the
 * reply to SearchCityCallback, which reports to this task's manager. stop halts the client and
 * marks the task cancelled.
 */
package com.oblalor.android.lib.location;

import android.location.Location;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.oblalor.android.DingdongConstants;
import com.oblalor.android.GJApplication;
import com.oblalor.android.common.ApiRequestFactory;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.util.Logger;

import java.nio.charset.UnsupportedCharsetException;
import java.util.HashMap;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

/**
 * 使用百度的sdk实现定位
 * 当gps及网络定位全部被禁止的情况下,认为定位功能已被禁用
 * 请求定位有时限,否存视为定位失败
 * 定位后会根据所返回的 经纬度进行反向查询 城市名称并记录
 */
public final class BaiduLocatingTask implements Runnable {
    PositionManager manager;
    LocationClient locationClient;

    /**
     * Set only by stop. SearchCityCallback reads it and drops any reply that arrives afterwards,
     * so the manager gets no result from a stopped task.
     */
    boolean cancelled = false;


    /**
     * 根据经纬度向服务器查询所在城市
     */
    static void searchCity(BaiduLocatingTask task, Location location) {
        HttpPost post = (HttpPost) ApiRequestFactory.buildRequestWithParams(GJApplication.getInstance(), ApiRequestFactory.baseDataShareUrl, new HashMap(), "json", "SearchCityByLocation", true);
        post.addHeader("GjData-Version", "1.0");
        StringBuilder params = new StringBuilder();
        // Double.MIN_VALUE is the smallest positive double, so the coordinate is added only when
        // both latitude and longitude are above zero; otherwise the form body is empty. Example:
        // 39.9 and 116.4 give "&coordinate=39.9,116.4", which becomes "coordinate=39.9,116.4"
        // below.
        if (location.getLatitude() > Double.MIN_VALUE && location.getLongitude() > Double.MIN_VALUE) {
            params.append("&coordinate=").append(location.getLatitude()).append(",").append(location.getLongitude());
        }
        try {
            if (params.length() > 0 && params.charAt(0) == '&') {
                params.deleteCharAt(0);
            }
            String body = params.toString();
            boolean logEnabled = Logger.enabled;
            StringEntity entity = new StringEntity(body, "UTF-8");
            entity.setContentType("application/x-www-form-urlencoded");
            post.setEntity(entity);
        } catch (UnsupportedCharsetException e) {
        }
        NetRequest request = new NetRequest(0, post);
        // The callback keeps the task, to check cancelled and reach the manager, and the fix, to
        // tag the result with its provider.
        request.setListener(new SearchCityCallback(task, location));
        RequestQueue.getInstance().addRequest(request);
    }


    public BaiduLocatingTask(PositionManager manager) {
        this.manager = manager;
        this.locationClient = new LocationClient(GJApplication.getInstance());
    }


    @Override
    public final void run() {
        locationClient.start();
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setProdName(DingdongConstants.packageName);
        option.setScanSpan(100);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(new BaiduLocationListener(this));
        locationClient.requestLocation();
    }

    protected final void stop() {
        locationClient.stop();
        cancelled = true;
    }

}
