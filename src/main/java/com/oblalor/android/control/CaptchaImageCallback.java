/*
 * Decodes a downloaded captcha image at the requested width and height and reports the result to
 * ForgotPasswordActivity. Each of the three outcomes is a Runnable passed to runOnUiThread,
 * because those tasks change views: an update task with the bitmap, a load-failed task when
 * decoding gives null, or an unavailable task when the request failed.
 */
package com.oblalor.android.control;

import android.graphics.Bitmap;

import java.io.InputStream;

import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.util.BitmapUtil;

final class CaptchaImageCallback implements HttpListener {
    /** 引用外部类. */
    final ForgotPasswordActivity activity;

    /** 图片宽. */
    final int width;

    /** 图片高. */
    final int height;

    /** Default Constructor.
     * @param activity 传入视图.
     * @param width 传入图片宽.
     * @param height 传入图片高.
     */
    CaptchaImageCallback(final ForgotPasswordActivity activity, final int width, final int height) {
        super();
        this.activity = activity;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void onHttpComplete(final NetRequest request) {
        // 获取失败
        if ((request.errorCode != 0) || !(request.body instanceof InputStream)) {
            // A nonzero errorCode or a body that is not an InputStream (null included, since
            // instanceof is false for null) stops here, so the cast below cannot fail.
            activity.runOnUiThread(new CaptchaUnavailableTask(this));
            return;
        }

        // 获取网络图片
        InputStream randomCodeByteInputStream = (InputStream) request.body;

        // 按目标尺寸解码网络图片
        Bitmap randomCodeBitmap = BitmapUtil.decodeSampledStream(randomCodeByteInputStream, width, height);
        if (randomCodeBitmap == null) {
            activity.runOnUiThread(new CaptchaLoadFailedTask(this));
            return;
        }

        activity.runOnUiThread(new CaptchaImageUpdateTask(this, randomCodeBitmap));
    }
}
