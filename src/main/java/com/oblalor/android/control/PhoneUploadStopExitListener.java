package com.oblalor.android.control;

import android.content.DialogInterface;

/**
 * Stops the upload and leaves phone upload.
 */
final class PhoneUploadStopExitListener implements DialogInterface.OnClickListener {

    final PhoneUploadPhotoActivity activity;

    PhoneUploadStopExitListener(PhoneUploadPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Clearing the flag first stops the thread's loop and any retry before the screen closes.
        activity.uploadManager.uploading = false;
        activity.finish();
    }
}
