/*
 * Handles the reply to a request for a verification code by parsing its JSON body and posting the
 * outcome to the activity's handler. A readable reply becomes message 1, with the numeric status
 * in arg1 and the detail text as obj. Network errors and unreadable replies become message 4, with
 * the error code as obj, which makes the handler bring back the request button.
 */
package com.oblalor.android.myinfo.control;

import android.text.TextUtils;

import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;

import org.json.JSONObject;

final class ObtainCodeCallback implements HttpListener {

    final PhoneCreditActivity activity;

    ObtainCodeCallback(PhoneCreditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onHttpComplete(NetRequest request) {
        if (request.errorCode == 0) {
            if (request.body != null && request.body instanceof InputStream) {
                try {
                    String jsonText = StreamUtils.streamToString((InputStream) request.body);
                    JSONObject json = new JSONObject(jsonText);
                    String status = json.getString("status");
                    // The detail falls back to errMessage when errDetail is missing or empty; if
                    // errMessage is also missing, getString throws and control lands in the catch.
                    String detail = json.optString("errDetail");
                    if (TextUtils.isEmpty(detail)) {
                        detail = json.getString("errMessage");
                    }
                    // A non-numeric status makes valueOf throw; like parse errors, it is
                    // forwarded as message 4.
                    activity.handler.obtainMessage(1,
                            Integer.valueOf(status).intValue(), 0, detail)
                                    .sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!activity.destroyed) {
                        // errorCode is 0 in this branch, so the handler brings back the button but
                        // has no toast for code 0.
                        activity.handler.obtainMessage(4, Integer.valueOf(request.errorCode))
                                .sendToTarget();
                    }
                }
            }
        } else {
            activity.handler.obtainMessage(4, Integer.valueOf(request.errorCode)).sendToTarget();
        }
    }
}
