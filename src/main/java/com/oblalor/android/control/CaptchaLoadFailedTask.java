/*
 * Posted by CaptchaImageCallback when image data arrived but decoded to null; on the UI thread it
 * toasts a load-failure message and hides the captcha spinner.
 */
package com.oblalor.android.control;

import android.view.View;

final class CaptchaLoadFailedTask implements Runnable {
    /** 引用外部类. */
    final CaptchaImageCallback owner;

    /** Default Constructor.
     * @param owner 传入视图.
     */
    CaptchaLoadFailedTask(final CaptchaImageCallback owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.activity.showToast("验证码加载失败");
        owner.activity.randomCodeProgressBar.setVisibility(View.GONE);
    }
}
