/*
 * Handles the reply to verifying the phone number held in phone. After dismissing the progress
 * dialog it parses the JSON body. Status 0 shows a success line containing the number, decides
 * whether the running SMS countdown survives, and moves the form to step 2. Any other status
 * toasts errDetail. Transport errors show a network or server-maintenance dialog.
 */
package com.oblalor.android.control;

import java.io.InputStream;

import org.json.JSONObject;

import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.util.StreamUtils;

final class PhoneVerifyCallback extends RequestHandler {
    /** 引用外部类. */
    final ForgotPasswordActivity activity;

    /** 传入手机号. */
    final String phone;

    /** Default Constructor.
     * @param activity 传入视图.
     * @param phone 传入手机号.
     */
    PhoneVerifyCallback(final ForgotPasswordActivity activity, final String phone) {
        super();
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public final void onRawResponse(final NetRequest request) {
        if (!activity.isFinishing()) {
            activity.dismissProgressDialog();

            if (request != null && request.errorCode == 0) {
                String responseContent = StreamUtils.readToString((InputStream) request.body);
                try {
                    JSONObject jsonObject = new JSONObject(responseContent);
                    // A missing or non-integer status reads as -1000 and is treated as failure.
                    int status = jsonObject.optInt("status", -1000);
                    if (status == 0) {
                        // 手机号验证成功
                        String hint = "您的手机号码" + phone + "验证成功！";
                        activity.phoneVerifiedText.setText(hint);
                        // 已验证手机号与第一步相同时，继续倒计时；否则，取消倒计时.
                        if (!phone.equals(ForgotPasswordActivity.getSavedPhone(activity))) {
                            activity.resetCountdown();
                        }
                        // setStep(2) runs on both paths, after the countdown decision.
                        activity.setStep(2);
                    } else {
                        String message = jsonObject.optString("errDetail");
                        activity.showToast(message);
                    }
                } catch (Exception e) {
                    if (!activity.isFinishing()) {
                        activity.showMessageDialog("抱歉，您的网络无法连通，请检查网络设置后重试！");
                    }
                }
            } else if (request != null && (request.errorCode == -2 || request.errorCode == -3
                    || request.errorCode == 1)) {
                if (!activity.isFinishing()) {
                    activity.showMessageDialog("抱歉，您的网络无法连通，请检查网络设置后重试！");
                }
            } else {
                // A null request falls through to here, so it gets the maintenance dialog, not the
                // network one.
                if (!activity.isFinishing()) {
                    activity.showMessageDialog("抱歉，服务器正在维护，请您稍后重试。");
                }
            }
        }
    }
}
