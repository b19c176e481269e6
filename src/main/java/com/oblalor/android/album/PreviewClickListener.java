/*
 * Opens the browser in preview mode on the current selection, or shows a toast when nothing is
 * selected.
 */
package com.oblalor.android.album;

import android.view.View;

final class PreviewClickListener implements View.OnClickListener {
	final GJAlbumActivity activity;

	PreviewClickListener(GJAlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.selectedImages.size() > 0) {
			// In preview mode the browser reads neither the position nor dirPath, so its pages
			// come only from the selection and it starts at the first one.
			GJPhotoBrowseActivity.launch(activity, 1001, true, activity.selectedImages, activity.dirPath, 0, activity.photoRemain, activity.photoCount);
		} else {
			activity.showToast("请先选择图片！");
			return;
		}
	}
}
