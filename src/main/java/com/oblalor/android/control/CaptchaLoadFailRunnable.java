/*
 * Shows the "captcha failed to load" toast for an undecodable image and hides the captcha progress
 * bar, on the UI thread.
 */
package com.oblalor.android.control;

import android.view.View;

class CaptchaLoadFailRunnable implements Runnable {
    final CaptchaLoadCallback parent;

    CaptchaLoadFailRunnable(CaptchaLoadCallback parent) {
        this.parent = parent;
    }

    public void run() {
        parent.activity.showToast("验证码加载失败");
        parent.activity.randomCodeProgressBar.setVisibility(View.GONE);
    }
}
