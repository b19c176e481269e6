/*
 * Runs on the UI thread after a save download succeeds. It passes the bitmap and the URL given to
 * savePicture to DisplayContentImageActivity.writeImageToSdcard, with the chat activity as
 * context.
 */
package com.oblalor.im.msg.view;

import android.graphics.Bitmap;

import com.oblalor.im.activity.DisplayContentImageActivity;

final class ShowBitmapTask implements Runnable {
    final Bitmap bitmap;
    final ImageSaveCallback callback;

    ShowBitmapTask(ImageSaveCallback imageSaveCallback, Bitmap bitmap) {
        this.callback = imageSaveCallback;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        DisplayContentImageActivity.writeImageToSdcard(this.callback.imageUrl, this.bitmap, null, null, this.callback.saver.getChatPictureView().activity);
    }
}
