package com.oblalor.android.control;

import android.view.View;

/** "取消" on a recommended app: nothing is downloaded. */
final class RecommendCancelClickListener implements View.OnClickListener {
    final DonkeyGalleryActivity activity;

    RecommendCancelClickListener(DonkeyGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only the dialog closes, and nothing is downloaded.
        activity.dialog.dismiss();
    }
}
