/*
 * Login button handler: it logs code 512, hides the soft keyboard using the password field's
 * window token, then starts login with both arguments null.
 */
package com.oblalor.android.control;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.oblalor.android.GJApplication;

final class LoginSubmitClickListener implements View.OnClickListener {
    final GJLifeLoginActivity activity;
    LoginSubmitClickListener(GJLifeLoginActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        GJApplication.getCrashReporter().logCode(512);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.passwordEdit.getApplicationWindowToken(), 0);
        // The casts pick the login(String, String) overload for the null literals.
        activity.login((String) null, (String) null);
    }
}
