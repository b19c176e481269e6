/*
 * Receives the captcha image response, decodes it scaled to the stored width and height, and posts
 * one of three runnables to the activity's UI thread: the image, a decode failure, or a fetch
 * failure.
 */
package com.oblalor.android.control;

import android.graphics.Bitmap;

import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.util.BitmapUtil;

import java.io.InputStream;

final class CaptchaHttpCallback implements HttpListener{
	CaptchaHttpCallback(final GJLifeRegisterActivity activity, final int w, final int h) {
		this.activity = activity;
		width = w;
		height = h;
	}

	@Override
	public final void onHttpComplete(final NetRequest req) {
		Bitmap bitmap = null;
		// Only an errorCode of 0 with an InputStream body counts as fetched; anything else goes to
		// the fetch failure path.
		if (req.errorCode == 0 && req.body instanceof InputStream) {
			final InputStream stream = (InputStream)req.body;
			bitmap = BitmapUtil.decodeSampledStream(stream, width, height);
			if (bitmap != null) {
				activity.runOnUiThread(new CaptchaImageRunnable(this, bitmap));
			} else {
				// 失败
				activity.runOnUiThread(new CaptchaLoadFailedRunnable(this));
			}
		} else {
			// 失败
			activity.runOnUiThread(new CaptchaFetchFailedRunnable(this));
		}
	}

	/**
	 * Package-visible so the posted runnables can reach the activity's views through this
	 * callback.
	 */
	final GJLifeRegisterActivity activity;
	private final int width;
	private final int height;
}
