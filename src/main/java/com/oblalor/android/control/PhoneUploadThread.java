package com.oblalor.android.control;

import com.oblalor.android.publish.model.PhotoItem;

/**
 * Starts uploading every photo that has no result yet, in order, until uploading is switched off or
 * the thread is interrupted.
 */
final class PhoneUploadThread extends Thread {

    final PhoneUploadPhotoActivity activity;

    PhoneUploadThread(PhoneUploadPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.uploadManager.uploading = true;
        for (int i = 0; i < activity.photoList.size() && activity.uploadManager.uploading && !isInterrupted(); i++) {
            PhotoItem photo = activity.photoList.get(i);
            if (photo.uploadResult == null) {
                activity.pendingCount++;
                activity.uploadPhoto(Integer.valueOf(i), photo.uri, photo.uri.getLastPathSegment(), false);
            }
        }
    }
}
