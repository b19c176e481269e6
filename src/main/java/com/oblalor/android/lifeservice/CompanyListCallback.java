package com.oblalor.android.lifeservice;

import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** 商家列表的返回 {"companies":[{"name","phone","address"}]}：失败或读不出时交给页面 null */
final class CompanyListCallback extends RequestHandler {
    private final GoodCompanyActivity activity;

    CompanyListCallback(GoodCompanyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRawResponse(NetRequest request) {
        List<Map<String, String>> companies = null;
        // A non-zero error code skips parsing and shows null.
        if (request.errorCode == 0) {
            try {
                // Any failure, including a body that is not a readable stream or valid JSON or
                // that lacks the array, ends in null, never in a partial list.
                JSONArray list = new JSONObject(StreamUtils.readString((InputStream) request.body)).getJSONArray("companies");
                companies = new ArrayList<Map<String, String>>();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject company = list.getJSONObject(i);
                    Map<String, String> row = new HashMap<String, String>();
                    // optString turns missing fields into empty strings, so every row has all
                    // three keys.
                    row.put("name", company.optString("name"));
                    row.put("phone", company.optString("phone"));
                    row.put("address", company.optString("address"));
                    companies.add(row);
                }
            } catch (Exception e) {
                companies = null;
            }
        }
        // Called exactly once whatever the outcome. An empty array gives an empty list, not null.
        activity.showCompanies(companies);
    }
}
