package com.oblalor.android.control;

import com.oblalor.android.data.house.HouseInfo;
import com.oblalor.android.data.shop.ShopInfo;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.net.HttpResponseParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The broker's shop ("GetBrokerShop": {"shop":{...},"houses":[{"type","name","count"}]}): kept in
 * the screen, which the handler then shows (message 1), or the failure view (message 2).
 */
final class HouseListCallback implements HttpListener {
    final HouseShopActivity activity;

    HouseListCallback(HouseShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHttpComplete(NetRequest request) {
        HttpResponseParser reply = new HttpResponseParser();
        reply.parse(request);
        // This stays 2 unless everything parses. An exception after houseList is set still reports
        // 2, while houseList keeps the new list.
        int what = 2;
        try {
            if (reply.isSuccess()) {
                JSONObject json = new JSONObject(reply.getData());
                // A missing houses array throws and counts as a failure. A missing shop keeps the
                // previous shopInfo.
                JSONArray houses = json.getJSONArray("houses");
                ArrayList<HouseInfo> list = new ArrayList<HouseInfo>();
                for (int i = 0; i < houses.length(); i++) {
                    list.add(new HouseInfo(houses.getJSONObject(i)));
                }
                activity.houseList = list;
                if (json.has("shop")) {
                    activity.shopInfo = new ShopInfo(json.getJSONObject("shop"));
                }
                what = 1;
            }
        } catch (Exception e) {
            what = 2;
        }
        // No views are touched here; the UI handler acts on the code.
        BaseShopActivity.sendHandlerMessage(activity.uiHandler, what, null);
    }
}
