package com.oblalor.android.api;

import com.oblalor.android.lib.http.ApiRequest;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * 地图找房：地图上一个矩形（西北角、东南角的 "纬度,经度"）里某小区的房源（"SearchMapXiaoquPosts"），
 * 可选价格、居室、面积；xiaoquId 为 0 时不限小区。
 */
public class XiaoquSearchParams extends ApiRequest {
    /**
     * Each corner is "lat,lng", e.g. "39.95,116.30".
     */
    public String northWest;
    public String southEast;
    public int xiaoquId;
    public String price;
    public String huxingshi;
    public String area;

    public XiaoquSearchParams() {
        sessionId = "SearchMapXiaoquPosts";
        label = "map_xiaoqu_post_";
    }

    @Override
    protected HttpUriRequest createRequest() {
        // Missing corners and filters are sent as empty strings rather than left out.
        addParam("northWest", northWest == null ? "" : northWest);
        addParam("southEast", southEast == null ? "" : southEast);
        // 0 means any xiaoqu.
        addParam("xiaoquId", String.valueOf(xiaoquId));
        addParam("price", price == null ? "" : price);
        addParam("huxingshi", huxingshi == null ? "" : huxingshi);
        addParam("area", area == null ? "" : area);
        return super.createRequest();
    }
}
