/*
 * On click, logs code 553 with the crash reporter, then saves the image on screen by passing its
 * URL to DisplayContentImageActivity.saveImage.
 */
package com.oblalor.android.control;

import android.view.View;

import com.oblalor.android.ClientApplication;

final class DisplayContentImageSaveClickListener implements View.OnClickListener {
    final DisplayContentImageActivity activity;

    DisplayContentImageSaveClickListener(DisplayContentImageActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        ClientApplication.getCrashReporter().logCode(553);
        // The page change listener updates currentIndex, so this picks the URL of the page
        // currently shown.
        String sourceUrl = (String) this.activity.imageUrls.get(this.activity.currentIndex);
        DisplayContentImageActivity.saveImage(this.activity, sourceUrl);
    }
}
