package com.oblalor.android.control;

import android.content.DialogInterface;

/** Cancelling "正在定位..." drops the pending locate. */
final class LoadingCancelListener implements DialogInterface.OnCancelListener {
    final DonkeyGalleryActivity activity;

    LoadingCancelListener(DonkeyGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // This removes every pending message and runnable of the handler, not only the locate.
        activity.handler.removeCallbacksAndMessages(null);
    }
}
