package com.oblalor.android.control;

import android.view.View;

/**
 * The back button of the upload page asks before leaving, as the back key does.
 */
final class PhoneUploadBackClickListener implements View.OnClickListener {

    final PhoneUploadPhotoActivity activity;

    PhoneUploadBackClickListener(PhoneUploadPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Same call as the back key; this listener never finishes the activity itself.
        activity.confirmExit();
    }
}
