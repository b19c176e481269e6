package com.oblalor.android.control;

import android.view.View;

import com.oblalor.android.data.post.PostInfo;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.net.HttpResponseParser;
import com.oblalor.android.model.XiaoquInfo;

import org.json.JSONObject;

/**
 * The compound's details ("GetXiaoquDetail": {"data":{name, address, ..., trend, latlng, images}}):
 * its fields become the screen's post and are shown with the trend and map parts; a failed load
 * shows the retry view.
 */
final class XiaoquLoadCallback implements HttpListener {
    final XiaoquDetailActivity activity;

    XiaoquLoadCallback(XiaoquDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHttpComplete(NetRequest request) {
        HttpResponseParser reply = new HttpResponseParser();
        reply.parse(request);
        XiaoquInfo parsed = null;
        PostInfo post = null;
        // Both objects come from the same data object; if either constructor throws, info stays
        // null and the failure view shows.
        try {
            if (reply.isSuccess()) {
                JSONObject data = new JSONObject(reply.getData()).getJSONObject("data");
                post = new PostInfo(data);
                parsed = new XiaoquInfo(data);
            }
        } catch (Exception e) {
            parsed = null;
        }
        final XiaoquInfo info = parsed;
        final PostInfo detail = post;
        // The views are changed only on the UI thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                // A reply that did not succeed, a missing "data" key or a parse error all end
                // here, and the post is not stored.
                if (info == null) {
                    activity.progressView.setVisibility(View.GONE);
                    activity.loadFailView.setVisibility(View.VISIBLE);
                    return;
                }
                // The post is stored before the details are shown.
                activity.post = detail;
                activity.showXiaoquInfo(info);
            }
        });
    }
}
