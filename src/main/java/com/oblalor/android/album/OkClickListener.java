package com.oblalor.android.album;

import android.view.View;

/**
 * Returns the selection only if it is not empty, otherwise it shows a hint.
 */
final class OkClickListener implements View.OnClickListener {
	final GJAlbumActivity a;

	OkClickListener(GJAlbumActivity a) {
		this.a = a;
	}

	@Override
	public final void onClick(View v) {
		if (a.selectedImages.size() > 0) {
			a.finishWithSelection(a.selectedImages);
		} else {
			a.showToast2("请先选择图片！");
			return;
		}
	}
}
