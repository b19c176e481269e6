package com.oblalor.android.control;

import android.content.DialogInterface;

/**
 * The upload button takes clicks again once the wait is over.
 */
final class PhoneUploadDialogDismissListener implements DialogInterface.OnDismissListener {

    final PhoneUploadPhotoActivity activity;

    PhoneUploadDialogDismissListener(PhoneUploadPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Runs on any dismissal, by cancel, button or code, so the button never stays blocked.
        activity.uploadEnabled = true;
    }
}
