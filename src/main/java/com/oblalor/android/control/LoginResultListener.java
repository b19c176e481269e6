/*
 * Receives the login result from LoginHelper and posts LoginResultRunnable to the UI thread with
 * the success flag, so that the view changes that follow run on that thread.
 */
package com.oblalor.android.control;

import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.login.LoginHelper;

class LoginResultListener implements LoginHelper.LoginResultCallback {
    final LoginResponseCallback parent;

    LoginResultListener(LoginResponseCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(final boolean success, NetRequest res) {
        parent.activity.runOnUiThread(new LoginResultRunnable(this, success));
    }
}
