package com.oblalor.android.control;

import android.content.DialogInterface;

/**
 * Cancelling the wait stops any upload; the reply that still comes is shown as it arrives.
 */
final class PhoneUploadDialogCancelListener implements DialogInterface.OnCancelListener {

    final PhoneUploadPhotoActivity activity;

    PhoneUploadDialogCancelListener(PhoneUploadPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Clearing the flag ends the upload thread's loop and stops retries; requests already sent
        // still reply.
        activity.uploadManager.uploading = false;
    }
}
