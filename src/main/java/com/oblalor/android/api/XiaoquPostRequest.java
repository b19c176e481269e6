package com.oblalor.android.api;

import com.oblalor.android.lib.http.ApiRequest;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * 小区的房源（"GetXiaoquPosts"）：城市、小区拼音、子类别，可选的价格、户型、面积筛选。
 */
public class XiaoquPostRequest extends ApiRequest {
    public String cityDomain;
    public String xiaoquPinyin;
    public int subCategoryId;
    public String price;
    public String huxing;
    public String area;

    public XiaoquPostRequest() {
        sessionId = "GetXiaoquPosts";
        label = "xiaoqu_post_";
    }

    @Override
    protected HttpUriRequest createRequest() {
        // cityDomain and xiaoquPinyin get no null substitution, unlike the filters below.
        addParam("cityDomain", cityDomain);
        addParam("xiaoquPinyin", xiaoquPinyin);
        addParam("subCategoryId", String.valueOf(subCategoryId));
        // Unset filters go out as empty strings, so price, huxing and area are always present.
        addParam("price", price == null ? "" : price);
        addParam("huxing", huxing == null ? "" : huxing);
        addParam("area", area == null ? "" : area);
        return super.createRequest();
    }
}
