/*
 * Toggles the viewer's titleBar between VISIBLE and GONE on each PhotoViewAttacher tap.
 * DisplayContentImageToggleClickListener applies the same rule to clicks, and a later page change
 * hides the bar.
 */
package com.oblalor.android.control;

import android.view.View;

import com.oblalor.android.lib.ui.photoview.PhotoViewAttacher;

final class DisplayContentImageTapListener implements PhotoViewAttacher.OnTapListener {
    final DisplayContentImageActivity activity;

    DisplayContentImageTapListener(DisplayContentImageActivity activity) {
        this.activity = activity;
    }

    @Override // com.oblalor.android.lib.ui.photoview.PhotoViewAttacher.OnTapListener
    public void onTap() {
        // Any state other than VISIBLE, including INVISIBLE, counts as hidden, so the tap shows
        // the bar.
        if (this.activity.titleBar.getVisibility() == View.VISIBLE) {
            this.activity.titleBar.setVisibility(View.GONE);
        } else {
            this.activity.titleBar.setVisibility(View.VISIBLE);
        }
    }
}
