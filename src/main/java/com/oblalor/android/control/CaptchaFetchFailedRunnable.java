/*
 * Runs on the UI thread when the captcha request itself fails, showing a toast and hiding the
 * captcha progress bar.
 */
package com.oblalor.android.control;

import android.view.View;

final class CaptchaFetchFailedRunnable implements Runnable {
	CaptchaFetchFailedRunnable(final CaptchaHttpCallback owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.activity.showToast("无法获取验证码");
		owner.activity.randomCodeProgressBar.setVisibility(View.GONE);
	}

	private final CaptchaHttpCallback owner;
}
