/*
 * Toggles the username clear button: visible while the field has text, gone once it is empty; the
 * before and after callbacks are left empty.
 */
package com.oblalor.android.control;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class LoginUsernameTextWatcher implements TextWatcher {
    final GJLifeLoginActivity activity;
    LoginUsernameTextWatcher(GJLifeLoginActivity activity) {
        this.activity = activity;
    }

    public void afterTextChanged(Editable s) {

    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Runs after each edit, e.g. typing "a" (length 1) shows the button and deleting it (length 0)
     * hides it.
     */
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
            activity.userNameClearButton.setVisibility(View.VISIBLE);
        } else {
            activity.userNameClearButton.setVisibility(View.GONE);
        }
    }
}
