/*
 * Handles the register screen's get-code button: checkPhone decides, and requestValidateCode sends
 * the request.
 */
package com.oblalor.android.control;

import android.view.View;

/**
 * Requests the SMS code only when checkPhone accepts the phone field.
 */
final class DingdongRegisterGetCodeClickListener implements View.OnClickListener {
    final DingdongRegisterActivity activity;

    DingdongRegisterGetCodeClickListener(DingdongRegisterActivity dingdongRegisterActivity) {
        this.activity = dingdongRegisterActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // When checkPhone returns false, no request is made.
        if (this.activity.checkPhone()) {
            this.activity.requestValidateCode();
        }
    }
}
