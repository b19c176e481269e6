/*
 * Handles the delete reply for the member centre list. On success it does not touch the list
 * itself; it posts a message so the activity's handler removes the post.
 */
package com.oblalor.android.myinfo.control;

import android.os.Message;

import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * The reply to deleting the selected post: on success the post leaves the list of the tab the delete
 * started from; else the server's reason (or the network error text) is shown.
 */
final class DeleteCallback extends RequestHandler {

    final MemberCenterActivity activity;
    final int tab;

    DeleteCallback(MemberCenterActivity activity, int tab) {
        this.activity = activity;
        this.tab = tab;
    }

    @Override
    public final void onRawResponse(NetRequest request) {
        // A reply that arrives after the screen is destroyed is ignored.
        if (activity.destroyed) {
            return;
        }
        activity.dismissProgressDialog();
        // Starts as the network error text; a readable failure reply replaces it with errDetail,
        // and a missing errDetail keeps it.
        String error = activity.networkErrorMessage;
        try {
            JSONObject json = new JSONObject(StreamUtils.readString((InputStream) request.body));
            if (json.getInt("status") == 0) {
                // arg1 carries the tab the delete started from, and obj carries the activity's
                // selectedPost as it is when the reply arrives.
                Message.obtain(activity.handler, MemberCenterActivity.DELETE_POST_RESPONSE, tab, 0,
                        activity.selectedPost).sendToTarget();
                return;
            }
            error = json.optString("errDetail", error);
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.showToast(error);
    }
}
