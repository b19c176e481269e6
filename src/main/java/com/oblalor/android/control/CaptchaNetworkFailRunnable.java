/*
 * Shows the "cannot get captcha" toast after a failed request and hides the captcha progress bar,
 * on the UI thread.
 */
package com.oblalor.android.control;

import android.view.View;

class CaptchaNetworkFailRunnable implements Runnable {
    final CaptchaLoadCallback parent;

    CaptchaNetworkFailRunnable(CaptchaLoadCallback parent) {
        this.parent = parent;
    }

    public void run() {
        parent.activity.showToast("无法获取验证码");
        parent.activity.randomCodeProgressBar.setVisibility(View.GONE);
    }
}
