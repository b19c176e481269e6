package com.oblalor.android.control;

import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;

import org.json.JSONObject;

/** The reply to a report ({"status", "errDetail"}), handed to the report screen's handler. */
final class ReportResponseListener implements HttpListener {
    final ReportActivity activity;

    ReportResponseListener(ReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHttpComplete(NetRequest request) {
        // A transport error, or a body that is not a stream, counts as no answer.
        if (request.errorCode != 0 || !(request.body instanceof InputStream)) {
            // errorCode 0 without a stream is reported as error type 1, so arg1 is never 0.
            activity.handler.obtainMessage(2, request.errorCode == 0 ? 1 : request.errorCode, 0).sendToTarget();
            return;
        }
        try {
            JSONObject json = new JSONObject(StreamUtils.readString((InputStream) request.body));
            // A missing status reads as -1 and counts as refused.
            if (json.optInt("status", -1) == 0) {
                activity.handler.sendEmptyMessage(1);
            } else {
                activity.handler.obtainMessage(4, json.optString("errDetail", "举报失败")).sendToTarget();
            }
        } catch (Exception e) {
            // Text that cannot be read or parsed as JSON is error type 2.
            activity.handler.obtainMessage(2, 2, 0).sendToTarget();
        }
    }
}
