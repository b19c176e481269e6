/*
 * Handles the reply to a GetCode SMS request. onHttpComplete passes to RequestHandler's handling
 * only while the activity is not finishing. onRawResponse sets sent only on status 0, which hides
 * randomCodeErrorHint. Every other outcome shows the hint with errDetail or a generic failure text
 * and calls resetCountdown.
 */
package com.oblalor.android.control;

import android.view.View;

import java.io.InputStream;

import org.json.JSONObject;

import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.util.StreamUtils;

final class SmsCodeCallback extends RequestHandler {
    /** 引用外部类. */
    final ForgotPasswordActivity activity;

    /** Default Constructor.
     * @param activity 传入视图.
     */
    SmsCodeCallback(final ForgotPasswordActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onHttpComplete(final NetRequest request) {
        if (!activity.isFinishing()) {
            super.onHttpComplete(request);
        }
    }

    @Override
    public final void onRawResponse(final NetRequest request) {
        if (!activity.isFinishing()) {
            boolean sent = false;
            // A nonzero errorCode or a null body skips parsing and uses the generic failure text.
            if (request.errorCode == 0 && request.body != null) {
                String responseContent = StreamUtils.readToString((InputStream) request.body);
                try {
                    JSONObject jsonObject = new JSONObject(responseContent);
                    // Unlike the other callbacks, this one has no default: a missing status reads
                    // as optInt's 0, so a JSON body without status counts as sent.
                    int status = jsonObject.optInt("status");
                    String errDesc = jsonObject.optString("errDetail");

                    if (status == 0) {
                        sent = true;
                    } else {
                        activity.randomCodeErrorHint.setText(errDesc);
                    }
                } catch (Exception e) {
                    activity.randomCodeErrorHint.setText("获取短信验证码失败");
                }
            } else {
                activity.randomCodeErrorHint.setText("获取短信验证码失败");
            }

            // 获取失败时显示提示并重置倒计时
            if (!sent) {
                activity.randomCodeErrorHint.setVisibility(View.VISIBLE);
                activity.resetCountdown();
            } else {
                activity.randomCodeErrorHint.setVisibility(View.GONE);
            }
        }
    }
}
