/*
 * Handles the share-prize reply. A network failure shows the network text, and status 0 passes
 * data.type to showShareDialog. Any other status shows the server's errDetail, or "领取失败" when it
 * is missing.
 */
package com.oblalor.android.control;

import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * The prize of a shared post ({"status": 0, "data": {"type": 1 phone credit, else a draw}}): the
 * detail screen tells what was won; a refusal shows the server's text.
 */
final class LotteryCallback extends RequestHandler {
    final BaseDetailActivity activity;

    LotteryCallback(BaseDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRawResponse(NetRequest request) {
        // A finishing screen gets no dialog and no toast.
        if (activity.isFinishing()) {
            return;
        }
        if (request.errorCode != 0 || !(request.body instanceof InputStream)) {
            activity.showToast(activity.getString(com.oblalor.android.R.string.networkerror));
            return;
        }
        try {
            JSONObject json = new JSONObject(StreamUtils.readString((InputStream) request.body));
            if (json.optInt("status", -1) == 0) {
                // A missing "data" object throws and ends at "领取失败"; a missing type passes 0.
                activity.showShareDialog(json.getJSONObject("data").optInt("type"));
            } else {
                activity.showToast(json.optString("errDetail", "领取失败"));
            }
        } catch (Exception e) {
            activity.showToast("领取失败");
        }
    }
}
