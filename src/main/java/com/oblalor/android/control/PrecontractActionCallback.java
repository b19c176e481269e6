/*
 * Handles the reply to saving the schedule. Status 0 shows a toast, sets RESULT_OK and closes the
 * screen; any other status shows errDetail. An unreadable reply shows the network error text.
 */
package com.oblalor.android.control;

import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * The reply to saving the schedule: on success the page closes with RESULT_OK, else it shows the
 * server's reason or the network error text.
 */
final class PrecontractActionCallback extends RequestHandler {

    final PrecontractRefreshActivity activity;

    PrecontractActionCallback(PrecontractRefreshActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRawResponse(NetRequest request) {
        if (activity.isFinishing()) {
            return;
        }
        // Dismissed before parsing, so the dialog goes away on every path that gets past the
        // finishing check.
        activity.dismissProgressDialog();
        try {
            // Unchecked cast: a failed request without a stream body throws and ends at the
            // network error text.
            JSONObject json = new JSONObject(StreamUtils.readString((InputStream) request.body));
            // getInt throws when status is missing, which also leads to the network error text.
            if (json.getInt("status") == 0) {
                activity.showToast("预约成功");
                activity.setResult(PrecontractRefreshActivity.RESULT_OK);
                activity.finish();
            } else {
                activity.showToast(json.optString("errDetail"));
            }
        } catch (Exception e) {
            activity.showToast(activity.getString(com.oblalor.android.R.string.networkerror));
        }
    }
}
