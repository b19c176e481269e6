/*
 * Forwards taps to deleteCurrentImage, so FullImageActivity alone decides which image goes and
 * what is shown next.
 */
package com.oblalor.android.publish.control;

import android.view.View;

/**
 * The delete button of the full image viewer: it deletes the image being shown.
 */
final class FullImageDeleteClickListener implements View.OnClickListener {
    final FullImageActivity activity;

    FullImageDeleteClickListener(FullImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.deleteCurrentImage();
    }
}
