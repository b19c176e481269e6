package com.oblalor.android.control;

import android.graphics.Bitmap;

import com.oblalor.android.data.ImageManager;
import com.oblalor.android.data.ImageTask;

/** Hands the downloaded captcha image (or its failure) to the register screen's handler. */
final class RandomCodeImageCallback implements ImageManager.ImageCallback {
    final RegisterActivity activity;

    RandomCodeImageCallback(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Bitmap bitmap, ImageTask imageTask) {
        // The result goes through the handler, which updates the views and ignores a finishing
        // screen.
        activity.handler.obtainMessage(RegisterHandler.CAPTCHA_IMAGE, bitmap).sendToTarget();
    }

    @Override
    public void onError() {
        // No obj is set, and the handler reads the null obj as a failure and shows a toast.
        activity.handler.obtainMessage(RegisterHandler.CAPTCHA_IMAGE).sendToTarget();
    }
}
