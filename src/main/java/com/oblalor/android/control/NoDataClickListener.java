package com.oblalor.android.control;

import android.view.View;

/** The retry hint loads the treasure box again. */
final class NoDataClickListener implements View.OnClickListener {
    NoDataClickListener(DonkeyGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Each tap calls the activity's loader again; no state is kept here.
        activity.loadData();
    }

    final DonkeyGalleryActivity activity;
}
