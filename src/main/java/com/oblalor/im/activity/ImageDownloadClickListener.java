/*
 * Saves the image on the current page. It records stat 12023, then passes the current URL, the
 * activity, its save button and the saved-images map to saveImage.
 */
package com.oblalor.im.activity;

import android.view.View;

import com.oblalor.im.util.AnalyticsUtil;

final class ImageDownloadClickListener implements View.OnClickListener {

    final DisplayContentImageActivity activity;

    ImageDownloadClickListener(DisplayContentImageActivity a){
        activity = a;
    }

    @Override
    public void onClick(View v) {
        AnalyticsUtil.recordStat(12023);
        // currentIndex must be a valid index into imageUrls; ImagePageChangeListener updates it on
        // each page change.
        DisplayContentImageActivity.saveImage(
                (String)activity.imageUrls.get(activity.currentIndex),
                activity, activity.saveButton, activity.savedImages);
    }
}
