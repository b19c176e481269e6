/*
 * Handles the server's reply to a code verification. A readable JSON body is forwarded as message
 * 2, with status and detail strings in a Bundle. Unreadable replies and network errors dismiss the
 * verify dialog here and send message 3 with the error code.
 */
package com.oblalor.android.myinfo.control;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;

import org.json.JSONObject;

final class VerifyCodeCallback implements HttpListener {

    final PhoneCreditActivity activity;

    VerifyCodeCallback(PhoneCreditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onHttpComplete(NetRequest request) {
        if (request.errorCode == 0) {

            if (request.body != null && request.body instanceof InputStream) {
                try {
                    String jsonText = StreamUtils.streamToString((InputStream) request.body);
                    JSONObject json = new JSONObject(jsonText);
                    // status stays a string, unlike in the code request's reply, so a non-numeric
                    // value reaches onVerifyResult and counts as failure instead of throwing.
                    String status = json.getString("status");
                    String detail = json.optString("errDetail");
                    if (TextUtils.isEmpty(detail)) {
                        detail = json.getString("errMessage");
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("status", status);
                    bundle.putString("detail", detail);
                    Message msg = new Message();
                    msg.setData(bundle);
                    msg.what = 2;
                    activity.handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!activity.destroyed) {
                        // The catch runs with errorCode 0, so message 3 shows no toast, and the
                        // dismissed dialog is the only sign of failure.
                        activity.dismissDialog(PhoneCreditActivity.DIALOG_AUTH_VERIFY);
                        Message.obtain(activity.handler, 3, Integer.valueOf(request.errorCode)).sendToTarget();
                    }
                }
            }
        } else {
            activity.dismissDialog(PhoneCreditActivity.DIALOG_AUTH_VERIFY);
            Message.obtain(activity.handler, 3, Integer.valueOf(request.errorCode)).sendToTarget();
        }
    }
}
