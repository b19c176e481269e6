/*
 * Fetches and caches the online status of user accounts. requestStatuses posts user ids to the
 * backend and hands the reply to a listener; StatusHttpListener passes the text to parseStatuses
 * and the result to storeStatuses. storeStatuses merges the result into the static status cache
 * and broadcasts a change intent. Both caches are static and shared by every caller.
 */
package com.oblalor.android.data.status;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.oblalor.android.R;
import com.oblalor.android.common.ApiRequestFactory;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestQueue;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线状态管理器
 */
public final class UserStatusManager {

    /**
     * 帐号缓存
     */
    private static Vector<String> cachedIds = new Vector<String>(3);

    /**
     * 状态缓存
     */
    private static Hashtable<String, Integer> statusCache = new Hashtable<String, Integer>(3);

    /**
     * Joins the names with commas inside one pair of quotes and builds jsonArgs such as
     * {"mobiletype":<customerId>,"userids":"a,b"} for {"a","b"}. A null or empty array sends
     * nothing. The gzip request is queued, so the listener runs later.
     */
    public static void requestStatuses(Context context, String[] usernames, HttpListener listener) {
        String param = "";
        String customerId = context.getResources().getString(R.string.customerId);
        if (usernames != null && usernames.length > 0) {
            StringBuilder buffer = new StringBuilder();
            buffer.append("\"");
            // The loop stops one short so the last name is added without a trailing comma.
            for (int j = 0; j < usernames.length - 1; j++) {
                buffer.append(usernames[j] + ",");
            }
            buffer.append(usernames[usernames.length - 1]).append("\"");
            param = buffer.toString();
        }

        if (!TextUtils.isEmpty(param)) {
            String jsonArgs = "{\"mobiletype\":" + customerId + ",";
            String key = "\"userids\":";
            String value = param;
            String jsonEnd = "}";
            jsonArgs += key + value + jsonEnd;

            HttpPost httpRequest = (HttpPost) ApiRequestFactory.buildHttpRequest(context, ApiRequestFactory.backendUrl, "jsonArgs=" + jsonArgs, "json2", "GetUserStatuss", true);
            httpRequest.setHeader("Accept-Encoding", "gzip");
            NetRequest request = new NetRequest(0, httpRequest);
            request.setListener(listener);
            RequestQueue.getInstance().add(request);
        }
    }

    /**
     * Maps each key of params.data to that entry's status, or to 0 if the status is absent;
     * entries that are not objects are skipped. Returns null for empty text, bad JSON or
     * non-object data. For example, {"params":{"data":{"u1":{"status":1}}}} gives {u1=1}.
     */
    public static Hashtable<String, Integer> parseStatuses(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject body = new JSONObject(json);
                StatusResponse sr = StatusResponse.parse(body);
                if (sr != null && sr.type == ResponseType.JSON) {
                    JSONObject obj = (JSONObject) sr.data;
                    Iterator<String> iterator = obj.keys();
                    if (iterator != null) {
                        Hashtable<String, Integer> map = new Hashtable<String, Integer>();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            JSONObject value = obj.optJSONObject(key);
                            if (value != null) {
                                map.put(key, value.optInt("status"));
                            }
                        }
                        return map;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Overwrites existing keys and broadcasts even for an empty map; a null map does neither.
     */
    public static void storeStatuses(Context appContext, Hashtable<String, Integer> map) {
        if (map != null) {
            Enumeration<String> keys = map.keys();
            if (keys != null) {
                while (keys.hasMoreElements()) {
                    String key = keys.nextElement();
                    statusCache.put(key, map.get(key));
                }
            }
            appContext.sendBroadcast(new Intent("com.oblalor.android.webim.ACTION_WEB_IM_USER_STATUS_CHANGE"));
        }
    }

    /**
     * Empties both caches, whereas clearCachedIds clears only the id list and keeps the known
     * statuses.
     */
    public static void clearStatuses() {
        cachedIds.clear();
        statusCache.clear();
    }

    public static void clearCachedIds() {
        cachedIds.clear();
    }
}
