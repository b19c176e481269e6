/*
 * Ties confirmPasswordClearButton to focus: gaining focus shows it only if confirmPasswordEdit
 * already has text, and losing focus always hides it.
 */
package com.oblalor.android.control;

import android.view.View;

final class GJLifeRegisterFocusWatcher implements View.OnFocusChangeListener {
    final GJLifeRegisterActivity activity;

    GJLifeRegisterFocusWatcher(GJLifeRegisterActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnFocusChangeListener
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Gaining focus with an empty field leaves the button's current visibility as it is
            // rather than forcing GONE.
            if (this.activity.confirmPasswordEdit.getText().length() > 0) {
                this.activity.confirmPasswordClearButton.setVisibility(View.VISIBLE);
            }
        } else {
            this.activity.confirmPasswordClearButton.setVisibility(View.GONE);
        }
    }
}
