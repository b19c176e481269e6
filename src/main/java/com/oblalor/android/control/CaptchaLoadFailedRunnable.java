/*
 * Runs on the UI thread when a captcha was fetched but its bitmap could not be decoded, showing a
 * toast and hiding the progress bar.
 */
package com.oblalor.android.control;

import android.view.View;

final class CaptchaLoadFailedRunnable implements Runnable {
	CaptchaLoadFailedRunnable(final CaptchaHttpCallback owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.activity.showToast("验证码加载失败");
		owner.activity.randomCodeProgressBar.setVisibility(View.GONE);
	}

	private final CaptchaHttpCallback owner;
}
