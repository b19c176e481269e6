/*
 * Runs on the UI thread after a successful decode, putting the captcha bitmap into the activity's
 * image view and hiding the progress bar.
 */
package com.oblalor.android.control;

import android.graphics.Bitmap;
import android.view.View;

final class CaptchaImageRunnable implements Runnable {
	CaptchaImageRunnable(final CaptchaHttpCallback owner, final Bitmap bitmap) {
		this.owner = owner;
		this.bitmap = bitmap;
	}

	@Override
	public final void run() {
		owner.activity.randomCodeImage.setImageBitmap(bitmap);
		owner.activity.randomCodeProgressBar.setVisibility(View.GONE);
	}

	private final CaptchaHttpCallback owner;
	private final Bitmap bitmap;
}
