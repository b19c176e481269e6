package com.oblalor.android.control;

import android.view.View;

/** "我知道了" closes the notice. */
final class NoticeConfirmClickListener implements View.OnClickListener {
    final DonkeyGalleryActivity activity;

    NoticeConfirmClickListener(DonkeyGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The activity's dialog field is read at click time, not when this listener was built.
        activity.dialog.dismiss();
    }
}
