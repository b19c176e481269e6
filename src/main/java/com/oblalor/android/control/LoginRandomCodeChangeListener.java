/*
 * Handles a click on the login screen's random code by calling loadRandomCode.
 */
package com.oblalor.android.control;

import android.view.View;

/**
 * Reloads the captcha image.
 */
final class LoginRandomCodeChangeListener implements View.OnClickListener {
    final GJLifeLoginActivity activity;
    LoginRandomCodeChangeListener(GJLifeLoginActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.loadRandomCode();
    }
}
