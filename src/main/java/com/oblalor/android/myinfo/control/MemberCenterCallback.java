/*
 * Shows the text of the refresh reply on the member centre without checking its status.
 */
package com.oblalor.android.myinfo.control;

import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * The reply to refreshing the selected post: the server's message, or the network error text.
 */
final class MemberCenterCallback extends RequestHandler {

    final MemberCenterActivity activity;

    MemberCenterCallback(MemberCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRawResponse(NetRequest request) {
        // Ignored once the screen is destroyed.
        if (activity.destroyed) {
            return;
        }
        activity.dismissProgressDialog();
        try {
            JSONObject json = new JSONObject(StreamUtils.readString((InputStream) request.body));
            // Reads the key Message with a capital M; a body without that key throws, and the
            // network error text shows instead.
            activity.showToast(json.getString("Message"));
        } catch (Exception e) {
            activity.showToast(activity.networkErrorMessage);
        }
    }
}
