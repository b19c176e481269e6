package com.oblalor.android.data.xiaoqu;

import android.content.Context;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小区列表（GetXiaoQuList 的返回 {"xiaoqus":[{"id","name","address"}]}），以及用户选定的“我的小区”。
 */
public final class XiaoQuDetail {

    /** 一个小区 */
    public static final class XiaoQu {
        public int id;
        public String name;
        public String address;

        public XiaoQu(JSONObject json) {
            // A missing id reads as 0.
            id = json.optInt("id");
            name = json.optString("name");
            address = json.optString("address");
        }

        /**
         * Writes the same three keys the constructor reads, so a saved XiaoQu reloads through
         * XiaoQu(JSONObject).
         */
        final JSONObject toJson() throws JSONException {
            return new JSONObject().put("id", id).put("name", name).put("address", address);
        }
    }

    public final Vector<XiaoQu> xiaoQus = new Vector<XiaoQu>();

    public XiaoQuDetail(String content) throws JSONException {
        // Throws if "xiaoqus" is missing, instead of producing an empty list.
        JSONArray list = new JSONObject(content).getJSONArray("xiaoqus");
        for (int i = 0; i < list.length(); i++) {
            xiaoQus.add(new XiaoQu(list.getJSONObject(i)));
        }
    }

    /** 用户选定的小区，未选过时为 null */
    public static XiaoQu getMyXiaoQu(Context context) {
        String saved = context.getSharedPreferences("life_xiaoqu", Context.MODE_PRIVATE).getString("my_xiaoqu", null);
        try {
            return saved == null ? null : new XiaoQu(new JSONObject(saved));
        } catch (JSONException e) {
            // A corrupt saved value is treated as never chosen.
            return null;
        }
    }

    public static void saveMyXiaoQu(Context context, XiaoQu xiaoQu) {
        try {
            // xiaoQu must not be null. If serialization fails, nothing is saved.
            context.getSharedPreferences("life_xiaoqu", Context.MODE_PRIVATE).edit()
                    .putString("my_xiaoqu", xiaoQu.toJson().toString()).commit();
        } catch (JSONException e) {
        }
    }
}
