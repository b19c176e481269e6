/*
 * Flips a resume row's public/private state after the server confirms the change, then redraws the
 * published-posts list.
 */
package com.oblalor.android.myinfo.control;

import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.util.StreamUtils;
import com.oblalor.android.myinfo.post.MyPost;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * The reply to making a resume public or private: on success the row shows the new state.
 */
final class PostStateCallback extends RequestHandler {

    final MemberCenterActivity activity;
    final MyPost post;

    PostStateCallback(MemberCenterActivity activity, MyPost post) {
        this.activity = activity;
        this.post = post;
    }

    @Override
    public final void onRawResponse(NetRequest request) {
        if (activity.destroyed) {
            return;
        }
        activity.dismissProgressDialog();
        try {
            JSONObject json = new JSONObject(StreamUtils.readString((InputStream) request.body));
            if (json.getInt("status") == 0) {
                // Toggles between 1 and 2: state 2 becomes 1 and shows 已公开. Any state other than 1
                // becomes 1.
                post.state = post.state == 1 ? 2 : 1;
                // Redraws the list so that PostAdapter relabels the row's switch from the new
                // state.
                activity.issuePostFragment.adapter.notifyDataSetChanged();
                activity.showToast(post.state == 1 ? "已公开" : "已保密");
            } else {
                activity.showToast(json.optString("errDetail"));
            }
        } catch (Exception e) {
            // An unreadable body or a missing status shows the network error text and leaves the
            // state unchanged.
            activity.showToast(activity.networkErrorMessage);
        }
    }
}
