package com.oblalor.android.request;

import android.content.Context;

import com.oblalor.android.lib.http.ApiRequest;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.RequestQueue;

/**
 * The datashare requests the app's screens send through one helper; each hands the server's reply
 * to the listener as it came.
 */
public final class RequestHelper {
    private static RequestHelper instance;

    private RequestHelper() {
    }

    public static synchronized RequestHelper getInstance() {
        if (instance == null) {
            instance = new RequestHelper();
        }
        return instance;
    }

    /** The treasure box's tools and recommended apps ("TreasureConfig"); version 0 asks for all. */
    public void requestTreasureConfig(Context context, HttpListener listener, int dataVersion) {
        ApiRequest request = new ApiRequest();
        request.sessionId = "TreasureConfig";
        request.addParam("dataVersion", String.valueOf(dataVersion));
        request.listener = listener;
        RequestQueue.getInstance().add(request);
    }

    /**
     * The user's service shops ("ServiceStoreManage"): act store_list lists them, act card asks for a
     * shop's card; -1 leaves the city/category out of the request.
     */
    public void sendShopRequest(Context context, HttpListener listener, String act, String userId, String postId,
                                int cityId, int categoryId, int majorCategoryIndex) {
        ApiRequest request = new ApiRequest();
        request.sessionId = "ServiceStoreManage";
        request.addParam("act", act);
        request.addParam("user_id", userId);
        if (postId != null) {
            request.addParam("post_id", postId);
        }
        int[] values = {cityId, categoryId, majorCategoryIndex};
        String[] names = {"city_id", "category_id", "major_category_script_index"};
        for (int i = 0; i < values.length; i++) {
            if (values[i] != -1) {
                request.addParam(names[i], String.valueOf(values[i]));
            }
        }
        request.listener = listener;
        RequestQueue.getInstance().add(request);
    }

    /** Moves the post to the top of its list again ("RefreshPost"). */
    public static void refreshPost(Context context, HttpListener listener, String puid) {
        ApiRequest request = new ApiRequest();
        request.sessionId = "RefreshPost";
        request.addParam("puid", puid);
        request.listener = listener;
        RequestQueue.getInstance().add(request);
    }

    /** Marks the user's post as updated now ("UpdatePost"); the edit key may be null. */
    public static void updatePost(Context context, HttpListener listener, String editKey, int cityIndex, int categoryId,
                                  int majorCategory, int postId, String clientId, int userId, int type) {
        ApiRequest request = new ApiRequest();
        request.sessionId = "UpdatePost";
        if (editKey != null) {
            request.addParam("edit_key", editKey);
        }
        request.addParam("city_index", String.valueOf(cityIndex));
        request.addParam("category_id", String.valueOf(categoryId));
        request.addParam("major_category", String.valueOf(majorCategory));
        request.addParam("post_id", String.valueOf(postId));
        request.addParam("client_id", clientId == null ? "" : clientId);
        request.addParam("user_id", String.valueOf(userId));
        request.addParam("type", String.valueOf(type));
        request.listener = listener;
        RequestQueue.getInstance().add(request);
    }
}
