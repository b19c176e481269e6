/*
 * Returns the current selection to the album's caller, or shows a toast when nothing is selected.
 */
package com.oblalor.android.album;

import android.view.View;

final class OkClickListener implements View.OnClickListener {
	final GJAlbumActivity activity;

	OkClickListener(GJAlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.selectedImages.size() > 0) {
			// Passes the live selectedImages list, so the cache entry points to that same list.
			activity.finishWithSelection(activity.selectedImages);
		} else {
			activity.showToast("请先选择图片！");
			return;
		}
	}
}
