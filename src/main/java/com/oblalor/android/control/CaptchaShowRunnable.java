/*
 * Puts the decoded captcha bitmap into the login screen's image view and hides the progress bar;
 * it is posted to the UI thread because views may only be changed there.
 */
package com.oblalor.android.control;

import android.graphics.Bitmap;
import android.view.View;

class CaptchaShowRunnable implements Runnable {
    final CaptchaLoadCallback parent;
    final Bitmap bitmap;

    CaptchaShowRunnable(CaptchaLoadCallback parent, Bitmap bitmap) {
        this.parent = parent;
        this.bitmap = bitmap;
    }

    public void run() {
        parent.activity.randomCodeImage.setImageBitmap(bitmap);
        parent.activity.randomCodeProgressBar.setVisibility(View.GONE);
    }
}
