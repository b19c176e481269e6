/*
 * Receives the result of a picture-save download started by PictureSaver.savePicture. On success
 * it asks the activity's UI thread to write the bitmap to storage, and on error to show a failure
 * toast. Both paths remove the URL from the saver's pending map, so the picture can be saved
 * again, and both skip the UI step when the view has no activity.
 */
package com.oblalor.im.msg.view;

import android.graphics.Bitmap;

import com.oblalor.android.data.ImageManager;
import com.oblalor.android.data.ImageTask;

final class ImageSaveCallback implements ImageManager.ImageCallback {
    final String imageUrl;
    final ChatPictureView.PictureSaver saver;

    ImageSaveCallback(ChatPictureView.PictureSaver pictureSaver, String imageUrl) {
        this.saver = pictureSaver;
        this.imageUrl = imageUrl;
    }

    @Override
    public final void onSuccess(Bitmap bitmap, ImageTask imageTask) {
        if (this.saver.getChatPictureView().activity != null) {
            this.saver.getChatPictureView().activity.runOnUiThread(new ShowBitmapTask(this, bitmap));
        }
        this.saver.pendingDownloads.remove(this.imageUrl);
    }

    @Override
    public final void onError() {
        this.saver.pendingDownloads.remove(this.imageUrl);
        if (this.saver.getChatPictureView().activity != null) {
            this.saver.getChatPictureView().activity.runOnUiThread(new SaveFailedToast(this));
        }
    }
}
