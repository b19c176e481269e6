/*
 * Opens the full-screen browser when a grid cell is tapped, passing along the album screen's
 * selection, folder and photo limits.
 */
package com.oblalor.android.album;

import android.view.View;
import android.widget.AdapterView;

final class BrowseItemClickListener implements AdapterView.OnItemClickListener {
	final GJAlbumActivity activity;

	BrowseItemClickListener(GJAlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped position becomes the starting page, and false selects folder mode, so every
		// image in the folder is paged rather than only the selected ones.
		GJPhotoBrowseActivity.launch(activity, 1001, false, activity.selectedImages, activity.dirPath, position, activity.photoRemain, activity.photoCount);
	}
}
