package com.oblalor.android.control;

import com.oblalor.android.data.post.PostInfo;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的收藏：服务器上最近的收藏（{"status":0,"data":[帖子]}）到达后显示在列表里；
 * 失败时列表里没有本地收藏才提示加载失败。
 */
class FavoriteLoadCallback extends RequestHandler {
    final FavoriteActivity activity;

    FavoriteLoadCallback(FavoriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRawResponse(NetRequest res) {
        if (activity.isFinishing()) {
            return;
        }
        ArrayList<PostInfo> posts = null;
        // A network error or a body that is not a stream counts as a failure, the same as
        // unreadable JSON or a status other than 0.
        if (res.errorCode == 0 && res.body instanceof InputStream) {
            try {
                JSONObject json = new JSONObject(StreamUtils.readString((InputStream) res.body));
                JSONArray data = json.optJSONArray("data");
                // Status 0 without a data array still counts as success and gives an empty list.
                if (json.optInt("status", -1) == 0) {
                    posts = new ArrayList<PostInfo>();
                    for (int i = 0; data != null && i < data.length(); i++) {
                        posts.add(new PostInfo(data.getJSONObject(i)));
                    }
                }
            } catch (Exception e) {
                posts = null;
            }
        }
        if (posts == null) {
            // On failure, favorites already in the adapter stay shown. The failure view appears
            // only when the list is empty.
            if (activity.adapter.getCount() == 0) {
                FavoriteActivity.showLoadFailed(activity);
            }
            return;
        }
        // On success, the server's list replaces the adapter's items.
        activity.adapter.setItems(posts);
        activity.adapter.setOnDataChangeListener(activity);
        activity.listView.setAdapter(activity.adapter);
        if (posts.isEmpty()) {
            activity.showEmptyState();
        } else {
            FavoriteActivity.showListView(activity);
        }
        // This runs after either branch, so the edit controls match the list now shown.
        activity.updateEditControls();
    }
}
