package com.oblalor.android.control;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.oblalor.android.data.ImageManager;
import com.oblalor.android.data.ImageTask;

/**
 * 区块图标下载完成：任务的 tag 是图标的 ImageView 时在主线程显示；否则图片只进了缓存，下次建区块时使用。
 */
final class HomePageImageListener implements ImageManager.ImageCallback {
    private final HomePageActivity activity;

    HomePageImageListener(HomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(final Bitmap bitmap, final ImageTask task) {
        // Only a bitmap whose task tag is an ImageView is shown. Setting it is posted to the UI
        // thread.
        if (bitmap != null && task.tag instanceof ImageView) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ImageView) task.tag).setImageBitmap(bitmap);
                }
            });
        }
    }

    /**
     * Failures are ignored, and the icon keeps what it showed.
     */
    @Override
    public void onError() {
    }
}
