/*
 * Opens the folder list from the album screen's back image, the same path the back key takes.
 */
package com.oblalor.android.album;

import android.view.View;

final class OpenDirsClickListener implements View.OnClickListener {
	final GJAlbumActivity activity;

	OpenDirsClickListener(GJAlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.openImgDirs();
	}
}
