/*
 * Handles the reply to adding or removing a favourite. succeeded judges the reply. onRawResponse
 * shows a toast, reloads FavoritesCache and flips the collect label, but only while the screen
 * still shows the same post.
 */
package com.oblalor.android.control;

import com.oblalor.android.data.FavoritesCache;
import com.oblalor.android.data.post.PostInfo;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;

import org.json.JSONObject;

/** The reply to "收藏" or "取消收藏" on the server ({"status": 0, "data": the favourites}), shown on the detail screen. */
class CollectAddCallback extends RequestHandler {
    final BaseDetailActivity activity;
    final PostInfo post;
    /** true: the favourite was added; false: removed. */
    private final boolean adding;

    CollectAddCallback(BaseDetailActivity activity, PostInfo post) {
        // The two-argument form always means adding.
        this(activity, post, true);
    }

    CollectAddCallback(BaseDetailActivity activity, PostInfo post, boolean adding) {
        this.activity = activity;
        this.post = post;
        this.adding = adding;
    }

    /** Whether the server did the change. */
    static boolean succeeded(NetRequest request) {
        if (request.errorCode != 0 || !(request.body instanceof InputStream)) {
            return false;
        }
        try {
            // A missing or non-numeric status reads as -1 and fails; unparsable text also returns
            // false.
            return new JSONObject(StreamUtils.readString((InputStream) request.body)).optInt("status", -1) == 0;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onRawResponse(NetRequest request) {
        // A finishing screen gets no toast and no label change.
        if (activity.isFinishing()) {
            return;
        }
        if (!succeeded(request)) {
            activity.showToast(adding ? "收藏失败，请稍后重试" : "取消收藏失败，请稍后重试");
            return;
        }
        // The cache is reloaded only after the server confirmed the change.
        FavoritesCache.loadFavorites(false);
        activity.showToast(adding ? activity.getString(com.oblalor.android.R.string.collect_success) : "取消收藏成功");
        // A reference comparison: if the screen has moved to another post since the tap, its label
        // is left alone; collectText may also be null.
        if (activity.collectText != null && activity.post == post) {
            // The label flips to the opposite action; ideographic spaces pad "收藏" to the width of
            // "取消收藏".
            activity.collectText.setText(adding ? "取消收藏" : "　收藏　");
        }
    }
}
