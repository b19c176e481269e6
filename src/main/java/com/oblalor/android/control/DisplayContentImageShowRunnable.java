/*
 * Carries a loaded bitmap and its ImageTask from DisplayContentImageLoadListener onto the UI
 * thread, where run() hands both to the activity's onImageLoaded.
 */
package com.oblalor.android.control;

import android.graphics.Bitmap;

import com.oblalor.android.data.ImageTask;

final class DisplayContentImageShowRunnable implements Runnable {
    /**
     * The runnable holds the listener rather than the activity and reaches the activity through
     * listener.activity.
     */
    final DisplayContentImageLoadListener listener;
    final Bitmap bitmap;
    final ImageTask imageTask;

    DisplayContentImageShowRunnable(DisplayContentImageLoadListener listener, Bitmap bitmap, ImageTask imageTask) {
        this.listener = listener;
        this.bitmap = bitmap;
        this.imageTask = imageTask;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.listener.activity.onImageLoaded(this.bitmap, this.imageTask);
    }
}
