/*
 * Shows the clear button of the forgot-password screen's confirm-password field while the field
 * has text and hides it once it is empty; only onTextChanged does any work.
 */
package com.oblalor.android.control;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class ForgotPasswordTextWatcher implements TextWatcher {
    final ForgotPasswordActivity activity;

    ForgotPasswordTextWatcher(ForgotPasswordActivity activity) {
        this.activity = activity;
    }

    public void afterTextChanged(Editable s) {

    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Checked on every edit, so deleting the last character (length 0) hides the button at once.
     */
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
            activity.newPasswordConfirmClearView.setVisibility(View.VISIBLE);
        } else {
            activity.newPasswordConfirmClearView.setVisibility(View.GONE);
        }
    }
}
