package com.oblalor.android.data.model;

import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.common.ApiRequestFactory;
import com.oblalor.android.data.district.City;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类目首页的数据（GetCategoryHomePage 的返回）：按顺序排列的区块。
 */
public final class CategoryHomeData {
    private final Vector<Section> sections = new Vector<Section>();

    /** 请求某类目（虚类目）在当前城市的首页数据；sign 为 true 时用 POST */
    public static void load(int categoryId, String virtualId, boolean sign, HttpListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("categoryId", String.valueOf(categoryId));
        // A null virtualId leaves the parameter out.
        if (virtualId != null) {
            params.put("virtualId", virtualId);
        }
        City city = DataCore.getCurrentCity();
        // With no current city, or no cityKey, the request goes without cityId.
        if (city != null && city.cityKey != null) {
            params.put("cityId", city.cityKey);
        }
        NetRequest request = new NetRequest(0, ApiRequestFactory.buildRequestForApi(GJApplication.getInstance(),
                params, "json2", "GetCategoryHomePage", sign));
        request.setListener(listener);
        RequestQueue.getInstance().add(request);
    }

    /** 读不出或不是 {"sections":[...]} 时给 null */
    public static CategoryHomeData parse(InputStream input) {
        try {
            JSONArray list = new JSONObject(StreamUtils.readString(input)).getJSONArray("sections");
            CategoryHomeData data = new CategoryHomeData();
            for (int i = 0; i < list.length(); i++) {
                JSONObject section = list.optJSONObject(i);
                // Non-object entries are kept as null so positions match the server list. Readers
                // of getSections must allow for null entries.
                data.sections.add(section == null ? null : new Section(section));
            }
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    public Vector<Section> getSections() {
        return sections;
    }
}
