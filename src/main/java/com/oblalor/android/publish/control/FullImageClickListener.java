package com.oblalor.android.publish.control;

import android.view.View;

/**
 * A tap anywhere on the full image closes it through the activity's animation.
 */
final class FullImageClickListener implements View.OnClickListener {
    final FullImageActivity activity;

    FullImageClickListener(FullImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.deleteCurrentImage();
    }
}
