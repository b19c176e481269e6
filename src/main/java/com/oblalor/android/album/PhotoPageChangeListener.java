/*
 * Keeps the photo browser's header in step with paging. On each selected page it updates the
 * title, the check box and the selected count, and stores the position that
 * PhotoSelectClickListener reads.
 */
package com.oblalor.android.album;

import android.support.v4.view.ViewPager;

final class PhotoPageChangeListener implements ViewPager.OnPageChangeListener {
    PhotoPageChangeListener(GJPhotoBrowseActivity activity) {
        this.activity = activity;
    }

    final GJPhotoBrowseActivity activity;

    public final void onPageSelected(int position) {
        // Shows a one-based position; page 0 of 12 images reads "1/12".
        activity.titleText.setText(position + 1 + "/" + activity.images.size());
        if (activity.selectedImages.contains(activity.images.get(position))) {
            CheckBoxUtils.setChecked(activity.checkBox, "true");
        } else {
            CheckBoxUtils.setChecked(activity.checkBox, "false");
        }
        GJPhotoBrowseActivity.updateSelectedCount(activity, activity.selectedImages.size());
        activity.position = position;
    }

    public final void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    public final void onPageScrollStateChanged(int state) {

    }
}
