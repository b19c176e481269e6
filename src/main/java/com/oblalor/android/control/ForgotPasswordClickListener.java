/*
 * Opens the forgot-password screen for a result with request code 3, distinct from code 4 used for
 * the registration screen.
 */
package com.oblalor.android.control;

import android.content.Intent;
import android.view.View;

class ForgotPasswordClickListener implements View.OnClickListener {
    final GJLifeLoginActivity activity;
    ForgotPasswordClickListener(GJLifeLoginActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent intent = new Intent(activity, ForgotPasswordActivity.class);
        activity.startActivityForResult(intent, 3);
    }
}
