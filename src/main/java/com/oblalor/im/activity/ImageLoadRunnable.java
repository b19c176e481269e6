/*
 * Carries a loaded bitmap and its image task onto the UI thread and hands them to the viewer's
 * updateItemImage.
 */
package com.oblalor.im.activity;

import android.graphics.Bitmap;

import com.oblalor.android.data.ImageTask;

final class ImageLoadRunnable implements Runnable {
    final ImageLoadCallback owner;
    final Bitmap bitmap;
    final ImageTask info;

    ImageLoadRunnable(ImageLoadCallback owner, Bitmap bitmap, ImageTask info){
        this.owner = owner;
        this.bitmap = bitmap;
        this.info = info;
    }
    @Override
    public void run() {
        owner.activity.updateItemImage(bitmap, info);
    }
}
