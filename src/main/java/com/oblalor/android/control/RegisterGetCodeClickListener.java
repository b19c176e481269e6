package com.oblalor.android.control;

import android.view.View;

/** Asks the server to send the SMS code to the typed phone number. */
final class RegisterGetCodeClickListener implements View.OnClickListener {
    final RegisterActivity activity;

    RegisterGetCodeClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The format is checked here first, so no request goes out for a bad number.
        if (RegisterActivity.isPhoneNumberFormatValid(activity)) {
            RegisterActivity.requestValidateCode(activity);
        } else {
            // The field gets its error mark and a tip.
            activity.usernameErrorBg.setVisibility(View.VISIBLE);
            RegisterActivity.showTipOn(activity, activity.phoneEdit, "请输入正确的手机号");
        }
    }
}
