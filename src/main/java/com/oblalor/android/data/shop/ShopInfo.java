package com.oblalor.android.data.shop;

import org.json.JSONObject;

/**
 * 经纪人店铺的名片（"GetBrokerShop" 的 shop）：头像、姓名、认证、星级、公司、电话、评价、擅长服务和简介；
 * icStatus、bcStatus 为 "1" 时表示已通过身份证、名片认证。
 */
public class ShopInfo {
    public String avatar;
    public String name;
    public String icStatus;
    public String bcStatus;
    public String starLevel;
    public String company;
    public String phone;
    public String commentCount;
    public String commentPercent;
    public String commentEnabled;
    public String service;
    public String serviceType;
    public String introduction;

    /**
     * Missing keys read as empty strings. Counts, percent and star level stay strings for callers
     * to parse.
     */
    public ShopInfo(JSONObject json) {
        avatar = json.optString("avatar");
        name = json.optString("name");
        icStatus = json.optString("ic_status");
        bcStatus = json.optString("bc_status");
        starLevel = json.optString("star_level");
        company = json.optString("company");
        phone = json.optString("phone");
        commentCount = json.optString("comment_count");
        commentPercent = json.optString("comment_percent");
        commentEnabled = json.optString("comment_enabled");
        service = json.optString("service");
        serviceType = json.optString("service_type");
        introduction = json.optString("introduction");
    }
}
