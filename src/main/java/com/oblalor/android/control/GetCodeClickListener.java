/*
 * Starts an SMS code request. When the activity returns a phone number, this disables the get-code
 * button, starts a 60-second countdown on it through countdownHandler, stores the number and sends
 * a GetCode phone-auth request whose reply goes to smsCodeCallback.
 */
package com.oblalor.android.control;

import android.view.View;

import com.oblalor.android.R;
import com.oblalor.android.net.ServiceClient;

/**
 * Requests an SMS code for the phone number. A null return from getValidPhoneNumber cancels the
 * whole request.
 */
final class GetCodeClickListener implements View.OnClickListener {
    /** 引用外部类. */
    final ForgotPasswordActivity activity;

    /** Default Constructor.
     * @param activity 传入视图.
     */
    GetCodeClickListener(final ForgotPasswordActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        String phone = activity.getValidPhoneNumber();
        if (phone != null) {
            activity.getMessageCodeButton.setEnabled(false);
            // Setting 60 before the label means the button reads 60 now, and CountdownHandler's
            // first tick one second later shows 59.
            ForgotPasswordActivity.resetRemainSeconds(activity, 60);
            activity.getMessageCodeButton.setText(activity.remainSeconds + " 秒后重试");
            activity.getMessageCodeButton.setBackgroundDrawable(
                    activity.context.getResources()
                    .getDrawable(R.drawable.bg_member_center_step_end_default));
            // Only the first tick is scheduled here; CountdownHandler reposts each later one.
            activity.countdownHandler.sendEmptyMessageDelayed(0, 1000);

            ForgotPasswordActivity.disableCodeRequest(activity, false);
            // Stored so PhoneVerifyCallback can compare the number it verifies with this one and
            // decide whether the countdown keeps running.
            ForgotPasswordActivity.savePhone(activity, phone);

            ServiceClient.getInstance();
            ServiceClient.requestPhoneAuth(activity,
                    activity.smsCodeCallback, "GetCode",
                    "3", phone,
                    null, null);
        }
    }
}
