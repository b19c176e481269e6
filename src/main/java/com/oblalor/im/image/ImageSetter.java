/*
 * Posted to the main thread when a picture has loaded; it clears the failed state and shows the
 * bitmap.
 */
package com.oblalor.im.image;

import android.graphics.Bitmap;

import com.oblalor.im.image.ImageLoader.ViewImageLoader;

/**
 * 
 * 图片设置。
 * <p/>
 * 
 * {@link ImageLoader}
 * 
 */
final class ImageSetter implements Runnable {

    final ViewImageLoader loader;

    final Bitmap bitmap;

    ImageSetter(ViewImageLoader loader, Bitmap bitmap) {
        this.loader = loader;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        // Applies only if the view still carries this loader's request, so a reused view does not
        // show a bitmap meant for another message.
        if (loader.isCurrentRequest()) {
            loader.holder.hideFailedState();
            loader.imageView.setImageBitmap(bitmap);
        }
    }
}
