/*
 * Download callback for the web view screen. Each successful image is written into the activity's
 * shareInfo.bitmap, overwriting any bitmap already there; the ImageTask passed along is not read.
 */
package com.oblalor.android.dingdong.control;

import android.graphics.Bitmap;

import com.oblalor.android.data.ImageManager;
import com.oblalor.android.data.ImageTask;

/**
 * 图片下载的回调
 */
final class WebViewBitmapCallback implements ImageManager.ImageCallback {
    final WebViewActivity activity;

    WebViewBitmapCallback(WebViewActivity activity) {
        this.activity = activity;
    }

    /**
     * A failed download leaves shareInfo.bitmap as it was.
     */
    @Override
    public final void onError() {
    }

    @Override
    public final void onSuccess(Bitmap bitmap, ImageTask task) {
        activity.shareInfo.bitmap = bitmap;
    }
}
