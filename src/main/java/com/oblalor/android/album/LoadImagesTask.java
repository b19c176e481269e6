/*
 * Loads one folder's image list off the main thread for the album screen. With an empty path it
 * scans all folders and takes the default one; otherwise it asks the scanner for that folder. On
 * the main thread the result replaces the activity's images, dirPath and dirName, or clears them
 * and shows a toast. Afterwards the title and the grid are refreshed.
 */
package com.oblalor.android.album;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.oblalor.android.GJApplication;

final class LoadImagesTask extends AsyncTask<String, Void, ImgDirScanner.ImgDir> {
	final GJAlbumActivity activity;

	LoadImagesTask(GJAlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected final ImgDirScanner.ImgDir doInBackground(String... dirPaths) {
		ImgDirScanner.ImgDir result = null;
		// ImgDirScanner.release() runs before any getInstance call on every load.
		ImgDirScanner.release();

		if (TextUtils.isEmpty(dirPaths[0])) {
			// The full scan runs first, and only the folder returned by getDefaultDir is used.
			ImgDirScanner.getInstance(GJApplication.getInstance()).getImgDirs();
			result = ImgDirScanner.getInstance(GJApplication.getInstance()).getDefaultDir();
		} else {
			result = ImgDirScanner.getInstance(GJApplication.getInstance()).getImgDir(dirPaths[0]);
		}

		return result;
	}

	@Override
	protected final void onPostExecute(ImgDirScanner.ImgDir result) {
		// Nothing is touched once the activity is finishing.
		if (!activity.isFinishing()) {
			if (result != null) {
				activity.images.clear();
				activity.images.addAll(result.dataList);

				activity.dirName = result.dirName;
				activity.dirPath = result.dirPath;
			} else {
				activity.images.clear();
				activity.dirPath = null;
				activity.dirName = null;
				activity.showToast("您的相机里似乎没有可以上传的照片哦！");
			}

			// A missing folder name falls back to the default album title.
			activity.titleText.setText(activity.dirName == null ? "默认相册" : activity.dirName);
			activity.adapter.notifyDataSetChanged();
		}
	}
}
