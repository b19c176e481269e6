/*
 * Toggles whether the currently shown photo is selected, limited by the number of photos still
 * allowed.
 */
package com.oblalor.android.album;

import android.view.View;

final class PhotoSelectClickListener implements View.OnClickListener {
    PhotoSelectClickListener(GJPhotoBrowseActivity activity) {
        this.activity = activity;
    }

    final GJPhotoBrowseActivity activity;

    public final void onClick(View view) {
        // An out-of-range position, such as when there are no images, just leaves the box
        // unchecked.
        if (activity.position < 0 || activity.position >= activity.images.size()) {
            CheckBoxUtils.setChecked(activity.checkBox, "false");
            return;
        }
        String existPhotoPath = (String) activity.images.get(activity.position);

        if (CheckBoxUtils.isChecked(activity.checkBox)) {
            // The box stays checked if unselectPhoto reports that nothing was removed.
            if (GJPhotoBrowseActivity.unselectPhoto(activity, existPhotoPath)) {
                CheckBoxUtils.setChecked(activity.checkBox, "false");
                GJPhotoBrowseActivity.updateSelectedCount(activity, activity.selectedImages.size());
            }
        } else if (activity.selectedImages.size() >= activity.photoRemain - activity.photoCount) {
            // The allowance is photoRemain minus photoCount; 9 and 3 allow 6, and once 6 are
            // selected a toast states the limit.
            activity.showToast("只能选择" + (activity.photoRemain - activity.photoCount) + "张图片");
        } else if (!activity.selectedImages.contains(existPhotoPath)) {
            // Adding only when the path is absent keeps each path in the selection once.
            activity.selectedImages.add(existPhotoPath);
            GJPhotoBrowseActivity.updateSelectedCount(activity, activity.selectedImages.size());
            CheckBoxUtils.setChecked(activity.checkBox, "true");
        }
    }
}
