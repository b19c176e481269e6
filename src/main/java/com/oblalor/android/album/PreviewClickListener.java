package com.oblalor.android.album;

import android.view.View;

/**
 * Opens the browser in preview mode at page zero, only when something is selected.
 */
final class PreviewClickListener implements View.OnClickListener {
	final GJAlbumActivity a;

	PreviewClickListener(GJAlbumActivity a) {
		this.a = a;
	}

	@Override
	public final void onClick(View v) {
		if (a.selectedImages.size() > 0) {
			GJPhotoBrowseActivity.launch(a, 1001, true, a.selectedImages, a.dirPath, 0, a.photoRemain, a.photoCount);
		} else {
			a.showToast2("请先选择图片！");
			return;
		}
	}
}
