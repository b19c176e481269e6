/*
 * Receives ImageManager callbacks for DisplayContentImageActivity and passes each successful
 * bitmap to the activity on the UI thread through DisplayContentImageShowRunnable; onError does
 * nothing.
 */
package com.oblalor.android.control;

import android.graphics.Bitmap;

import com.oblalor.android.data.ImageManager;
import com.oblalor.android.data.ImageTask;

final class DisplayContentImageLoadListener implements ImageManager.ImageCallback {
    final DisplayContentImageActivity activity;

    DisplayContentImageLoadListener(DisplayContentImageActivity activity) {
        this.activity = activity;
    }

    @Override // com.oblalor.android.data.ImageManager.ImageCallback
    public void onError() {
    }

    @Override // com.oblalor.android.data.ImageManager.ImageCallback
    public void onSuccess(Bitmap bitmap, ImageTask imageTask) {
        // A null task drops the result. runOnUiThread runs the runnable at once when already on
        // the UI thread and posts it otherwise, so onImageLoaded always runs on the UI thread.
        if (imageTask != null) {
            this.activity.runOnUiThread(new DisplayContentImageShowRunnable(this, bitmap, imageTask));
        }
    }
}
