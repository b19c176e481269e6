package com.oblalor.android.album;

import android.view.View;
import android.widget.AdapterView;

/**
 * Tapping a grid cell opens the browser at that cell in the current directory.
 */
final class BrowseItemClickListener implements AdapterView.OnItemClickListener {
	final GJAlbumActivity a;

	BrowseItemClickListener(GJAlbumActivity a) {
		this.a = a;
	}

	@Override
	public final void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		GJPhotoBrowseActivity.launch(a, 1001, false, a.selectedImages, a.dirPath, position, a.photoRemain, a.photoCount);
	}
}
