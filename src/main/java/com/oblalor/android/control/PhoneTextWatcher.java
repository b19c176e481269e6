/*
 * Shows ForgotPasswordActivity's phoneClearView while the watched text is non-empty and hides it
 * when the text becomes empty; only onTextChanged acts.
 */
package com.oblalor.android.control;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class PhoneTextWatcher implements TextWatcher {
    final ForgotPasswordActivity activity;

    PhoneTextWatcher(ForgotPasswordActivity activity) {
        this.activity = activity;
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable s) {
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // s is the full new text, so deleting the last character gives length 0 and GONE.
        if (s.length() > 0) {
            this.activity.phoneClearView.setVisibility(View.VISIBLE);
        } else {
            this.activity.phoneClearView.setVisibility(View.GONE);
        }
    }
}
