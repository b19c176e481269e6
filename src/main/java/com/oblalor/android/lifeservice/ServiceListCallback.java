package com.oblalor.android.lifeservice;

import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/** 服务列表的返回 {"services":[...]}：失败或读不出时交给页面 null */
final class ServiceListCallback extends RequestHandler {
    private final NearbyFragment fragment;

    ServiceListCallback(NearbyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRawResponse(NetRequest request) {
        // The reply is dropped once the fragment has no activity, because its views can no longer
        // be updated.
        if (fragment.getActivity() == null) {
            return;
        }
        Vector<JSONObject> services = null;
        // A nonzero errorCode leaves services null, which is shown as a failure.
        if (request.errorCode == 0) {
            try {
                JSONArray list = new JSONObject(StreamUtils.readString((InputStream) request.body))
                        .getJSONArray("services");
                services = new Vector<JSONObject>();
                for (int i = 0; i < list.length(); i++) {
                    services.add(list.getJSONObject(i));
                }
            } catch (Exception e) {
                // One bad element nulls the whole list, so the page shows a failure rather than
                // part of the list.
                services = null;
            }
        }
        fragment.showServices(services);
    }
}
