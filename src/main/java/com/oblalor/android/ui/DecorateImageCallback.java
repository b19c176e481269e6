package com.oblalor.android.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.oblalor.android.data.ImageManager;
import com.oblalor.android.data.ImageTask;

/**
 * A style icon of the decoration page has loaded: it replaces the bundled placeholder on the icon
 * the task names (its tag); a failure keeps the placeholder.
 */
final class DecorateImageCallback implements ImageManager.ImageCallback {
    final DecorateView view;

    DecorateImageCallback(DecorateView view) {
        this.view = view;
    }

    @Override
    public void onSuccess(final Bitmap bitmap, final ImageTask imageTask) {
        // Tasks whose tag is not an ImageView are ignored.
        if (imageTask.tag instanceof ImageView) {
            // Posting to the view runs setImageBitmap on the UI thread, whatever thread reports
            // success.
            view.post(new Runnable() {
                public void run() {
                    ((ImageView) imageTask.tag).setImageBitmap(bitmap);
                }
            });
        }
    }

    @Override
    public void onError() {
    }
}
