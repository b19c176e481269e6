/*
 * Shows the punch reply on the post content screen.
 */
package com.oblalor.android.myinfo.control;

import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * The reply to punching the service-shop post in: the server's message, or the network error text.
 */
final class PunchCallback extends RequestHandler {

    final MemberCenterPostContentActivity activity;

    PunchCallback(MemberCenterPostContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRawResponse(NetRequest request) {
        activity.dismissProgressDialog();
        try {
            JSONObject json = new JSONObject(StreamUtils.readString((InputStream) request.body));
            // Status 0 shows the fixed success text. Any other status shows errDetail, which is
            // empty when absent. A missing status throws and shows the network error text.
            activity.showToast(json.getInt("status") == 0 ? "打卡成功" : json.optString("errDetail"));
        } catch (Exception e) {
            activity.showToast(activity.getString(com.oblalor.android.R.string.networkerror));
        }
    }
}
