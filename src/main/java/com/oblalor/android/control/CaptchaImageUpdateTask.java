/*
 * Posted through runOnUiThread by CaptchaImageCallback: puts the decoded captcha bitmap into the
 * activity's randomCodeImage and hides randomCodeProgressBar, reaching the activity through the
 * callback that created it.
 */
package com.oblalor.android.control;

import android.graphics.Bitmap;
import android.view.View;

final class CaptchaImageUpdateTask implements Runnable {
    /** 引用外部类. */
    final CaptchaImageCallback owner;

    /** 传入图片文件. */
    final Bitmap bitmap;

    /** Default Constructor.
     * @param owner 传入视图.
     * @param bitmap 传入图片文件.
     */
    CaptchaImageUpdateTask(final CaptchaImageCallback owner, final Bitmap bitmap) {
        super();
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        owner.activity.randomCodeImage.setImageBitmap(bitmap);
        owner.activity.randomCodeProgressBar.setVisibility(View.GONE);
    }
}
