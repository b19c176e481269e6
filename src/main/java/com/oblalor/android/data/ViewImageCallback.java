/*
 * Turns ImageManager results into view updates by posting a runnable to the UI thread, since
 * results can arrive on the download thread. The view's context must be an Activity, as it is cast
 * to one.
 */
package com.oblalor.android.data;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

final class ViewImageCallback implements ImageManager.ImageCallback {
    final ImageView view;
    final ImageTask task;
    final ImageManager manager;
    final ImageView animatedView;
    final Object placeholder;

    ViewImageCallback(ImageManager imageManager, ImageView imageView, ImageTask imageTask, ImageView animatedView, Object placeholder) {
        this.manager = imageManager;
        this.view = imageView;
        this.task = imageTask;
        this.animatedView = animatedView;
        this.placeholder = placeholder;
    }

    @Override // com.oblalor.android.data.ImageManager.ImageCallback
    public final void onSuccess(Bitmap bitmap, ImageTask imageTask) {
        ((Activity) this.view.getContext()).runOnUiThread(new SetBitmapRunnable(this, bitmap));
    }

    @Override // com.oblalor.android.data.ImageManager.ImageCallback
    public final void onError() {
        // With no error placeholder a failure changes nothing, and the view keeps whatever it
        // showed.
        if (this.placeholder != null) {
            ((Activity) this.view.getContext()).runOnUiThread(new ShowPlaceholderRunnable(this));
        }
    }
}
