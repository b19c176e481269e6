package com.oblalor.android.control;

import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The register reply: on success the new user is logged in and the screen told; a refusal
 * ([{"Code", "Message"}]) or no answer goes to the screen's handler.
 */
class PhoneRegisterCallback implements HttpListener {
    final RegisterActivity activity;
    /** The handler message sent on success. */
    private final int successWhat;

    PhoneRegisterCallback(RegisterActivity activity) {
        this(activity, RegisterHandler.PHONE_REGISTERED);
    }

    /**
     * Lets a caller choose the success message; refusals and network errors are reported the same
     * way.
     */
    PhoneRegisterCallback(RegisterActivity activity, int successWhat) {
        this.activity = activity;
        this.successWhat = successWhat;
    }

    @Override
    public void onHttpComplete(NetRequest request) {
        // The body is read only when it is a stream; anything else counts as no answer.
        String text = request.body instanceof InputStream
                ? StreamUtils.readString((InputStream) request.body) : null;
        if (request.errorCode == 0 && text != null) {
            // A body that is not JSON leaves json null and passes null on to saveUserInfo.
            JSONObject json = null;
            try {
                json = new JSONObject(text);
            } catch (Exception e) {
            }
            // Only a saved login counts as registered; otherwise the result is a generic failure
            // with code -1.
            if (LoginHelper.saveUserInfo(request, json, null, false)) {
                activity.handler.sendEmptyMessage(successWhat);
            } else {
                activity.handler.obtainMessage(RegisterHandler.REGISTER_FAILED, -1, 0, "注册失败").sendToTarget();
            }
        } else if (request.errorCode == 2 && text != null) {
            int code = -1;
            String message = "注册失败";
            try {
                JSONObject error = new JSONArray(text).getJSONObject(0);
                code = error.optInt("Code", -1);
                message = error.optString("Message", message);
            } catch (Exception e) {
            }
            activity.handler.obtainMessage(RegisterHandler.REGISTER_FAILED, code, 0, message).sendToTarget();
        } else {
            // errorCode 0 on this path means there was no body; it is sent as 1, so the handler
            // never gets 0 here.
            activity.handler.obtainMessage(RegisterHandler.NETWORK_ERROR,
                    Integer.valueOf(request.errorCode == 0 ? 1 : request.errorCode)).sendToTarget();
        }
    }
}
