package com.oblalor.android.control;

import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;

import org.json.JSONObject;

/** The reply to the SMS-code request ({"status", "errDetail"}), handed to the register screen. */
final class GetCodeCallback implements HttpListener {
    final RegisterActivity activity;

    GetCodeCallback(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHttpComplete(NetRequest request) {
        // A transport error, or a body that is not a stream, sends NETWORK_ERROR with the error
        // code. It sends 1 when the code is 0, so the receiver never gets 0. The countdown is
        // cancelled on the handler's thread.
        if (request.errorCode != 0 || !(request.body instanceof InputStream)) {
            activity.handler.obtainMessage(RegisterHandler.NETWORK_ERROR,
                    Integer.valueOf(request.errorCode == 0 ? 1 : request.errorCode)).sendToTarget();
            activity.handler.post(new Runnable() {
                public void run() {
                    activity.cancelCountDown();
                }
            });
            return;
        }
        int status;
        String message;
        // Unreadable JSON is reported as status -1 with the default text, the same as a reply
        // without a status.
        try {
            JSONObject json = new JSONObject(StreamUtils.readString((InputStream) request.body));
            status = json.optInt("status", -1);
            message = json.optString("errDetail", "获取短信验证码失败");
        } catch (Exception e) {
            status = -1;
            message = "获取短信验证码失败";
        }
        activity.handler.obtainMessage(RegisterHandler.GET_CODE, status, 0, message).sendToTarget();
    }
}
