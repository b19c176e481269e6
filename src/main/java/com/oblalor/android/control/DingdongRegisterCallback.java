/*
 * Turns the registration response into messages on the activity's handler, which does the UI work.
 * Message 1 carries the parsed status as arg1 and a text as obj. Message 4 carries a nonzero
 * request error code. Message 6 carries the error code after a read or parse failure.
 */
package com.oblalor.android.control;

import android.text.TextUtils;

import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;

import org.json.JSONObject;

class DingdongRegisterCallback implements HttpListener {
    final DingdongRegisterActivity activity;

    DingdongRegisterCallback(DingdongRegisterActivity activity) {
        this.activity = activity;
    }

    public void onHttpComplete(NetRequest res) {
        if (res.errorCode == 0) {
            // With a zero error code but no InputStream body, no message is sent at all.
            if (null != res.body && res.body instanceof InputStream) {
                try {
                    String resStr = StreamUtils.readString((InputStream) res.body);
                    JSONObject resJson = new JSONObject(resStr);
                    // The status is read as a string and converted, so both "0" and a numeric 0
                    // give 0; a non-numeric status ends in the catch.
                    int status = Integer.valueOf(resJson.getString("status"));
                    String message = resJson.optString("errDetail");
                    // errDetail is preferred; when it is missing or empty, errMessage must exist,
                    // or the lookup throws into the catch.
                    if (TextUtils.isEmpty(message)) {
                        message = resJson.getString("errMessage");
                    }
                    activity.handler.obtainMessage(1, status, 0, message).sendToTarget();
                } catch (Exception e) {
                    // This branch runs only when errorCode is 0, so message 6 carries 0 as its
                    // object.
                    activity.handler.obtainMessage(6, Integer.valueOf(res.errorCode)).sendToTarget();
                    e.printStackTrace();
                }
            }
        } else {
            activity.handler.obtainMessage(4, Integer.valueOf(res.errorCode)).sendToTarget();
        }
    }
}
