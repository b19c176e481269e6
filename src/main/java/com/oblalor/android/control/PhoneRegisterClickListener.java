package com.oblalor.android.control;

import android.view.View;

/** Register by phone: the inputs are checked first and marked when wrong. */
final class PhoneRegisterClickListener implements View.OnClickListener {
    final RegisterActivity activity;

    PhoneRegisterClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Submit only when every input passes; the check marks wrong fields itself.
        if (RegisterActivity.checkPhoneRegisterInputs(activity)) {
            RegisterActivity.submitPhoneRegister(activity);
        }
    }
}
