package com.oblalor.android.control;

import android.content.DialogInterface;

/**
 * Leaves phone upload.
 */
final class PhoneUploadExitListener implements DialogInterface.OnClickListener {

    final PhoneUploadPhotoActivity activity;

    PhoneUploadExitListener(PhoneUploadPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Leaves the uploading flag as it is, unlike the stop-and-exit listener, which clears it
        // first.
        dialog.dismiss();
        activity.finish();
    }
}
