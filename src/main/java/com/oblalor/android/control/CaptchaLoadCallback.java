/*
 * Receives the captcha image download, decodes it scaled to the given width and height, and posts
 * one of three UI-thread runnables: show the bitmap, report a decode failure, or report a network
 * failure. Each of the three also hides the login screen's captcha progress bar.
 */
package com.oblalor.android.control;

import android.graphics.Bitmap;

import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.util.BitmapUtil;

import java.io.InputStream;

class CaptchaLoadCallback implements HttpListener {
    final GJLifeLoginActivity activity;
    final int width;
    final int height;

    CaptchaLoadCallback(GJLifeLoginActivity activity, int width, int height) {
        this.activity = activity;
        this.width = width;
        this.height = height;
    }

    public void onHttpComplete(NetRequest res) {
        boolean ok = false;
        // Success needs both a zero error code and an InputStream body; anything else is handled
        // as a network failure.
        if (res.errorCode == 0 && res.body instanceof InputStream) {
            ok = true;
        }
        if (ok) {
            InputStream body = (InputStream) res.body;
            // A null bitmap means the stream could not be decoded into an image.
            Bitmap bitmap = BitmapUtil.decodeSampledStream(body, width, height);
            if (bitmap != null) {
                activity.runOnUiThread(new CaptchaShowRunnable(this, bitmap));
            } else {
                activity.runOnUiThread(new CaptchaLoadFailRunnable(this));
            }
        } else {
            activity.runOnUiThread(new CaptchaNetworkFailRunnable(this));
        }
    }
}
