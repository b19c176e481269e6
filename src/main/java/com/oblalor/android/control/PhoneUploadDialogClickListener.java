package com.oblalor.android.control;

import android.content.DialogInterface;

/**
 * Uploads the photos that have no result yet again.
 */
final class PhoneUploadDialogClickListener implements DialogInterface.OnClickListener {

    final PhoneUploadPhotoActivity activity;

    PhoneUploadDialogClickListener(PhoneUploadPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // A fresh thread each time, since a Thread can run only once; photos that already have a
        // result are skipped.
        activity.uploadThread = new PhoneUploadThread(activity);
        activity.uploadThread.start();
        activity.setUploadButtonState(1);
    }
}
