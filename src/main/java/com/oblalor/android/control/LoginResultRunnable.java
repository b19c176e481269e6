package com.oblalor.android.control;

/**
 * On success, runs the login-success steps. On failure, shows a toast and reloads
 * the captcha when one is required.
 */
class LoginResultRunnable implements Runnable {
    final LoginResultListener parent;
    final boolean success;

    LoginResultRunnable(LoginResultListener parent, boolean success) {
        this.parent = parent;
        this.success = success;
    }

    public void run() {
        if (success) {
            parent.parent.activity.onLoginSuccess();
        } else {
            parent.parent.activity.dismissDialogSafely(671);
            parent.parent.activity.showToast("登录失败");
            if (parent.parent.activity.randomCodeRequired) {
                parent.parent.activity.loadRandomCode();
            }
        }
    }
}
