/*
 * Passes image-load results to the content image viewer. A successful load that comes with a task
 * posts an ImageLoadRunnable to the activity's UI thread, so updateItemImage runs there.
 */
package com.oblalor.im.activity;

import android.graphics.Bitmap;

import com.oblalor.android.data.ImageManager;
import com.oblalor.android.data.ImageTask;

final class ImageLoadCallback implements ImageManager.ImageCallback {

    final DisplayContentImageActivity activity;

    ImageLoadCallback(DisplayContentImageActivity a){
        activity = a;
    }
    @Override
    public void onSuccess(Bitmap bitmap, ImageTask info) {
        // A result with a null task is dropped, and onError does nothing.
        if (info != null) {
            activity.runOnUiThread(new ImageLoadRunnable(this, bitmap, info));
        }
    }

    @Override
    public void onError() {

    }
}
