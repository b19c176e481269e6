/*
 * Image callback: on success it posts PostTextRunnable through the view, so the HTML is re-set on
 * the view's thread. The bitmap is not used, and errors are ignored.
 */
package com.oblalor.android.lib.ui;

import android.graphics.Bitmap;

import com.oblalor.android.data.ImageManager;
import com.oblalor.android.data.ImageTask;

final class TextImageCallback implements ImageManager.ImageCallback {
    final TextViewWithImage textView;
    TextImageCallback(TextViewWithImage textView) {
        this.textView = textView;
    }


    @Override
    public final void onSuccess(Bitmap bitmap, ImageTask task) {
        textView.post(new PostTextRunnable(this));
    }
    @Override
    public final void onError() {
    }
}
