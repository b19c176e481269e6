/*
 * Posted by CaptchaImageCallback when the request errored or returned no stream; it toasts that no
 * captcha could be fetched and hides the spinner.
 */
package com.oblalor.android.control;

import android.view.View;

final class CaptchaUnavailableTask implements Runnable {
    /** 引用外部类. */
    final CaptchaImageCallback owner;

    /** Default Constructor.
     * @param owner 传入视图.
     */
    CaptchaUnavailableTask(final CaptchaImageCallback owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.activity.showToast("无法获取验证码");
        owner.activity.randomCodeProgressBar.setVisibility(View.GONE);
    }
}
