package com.oblalor.android.album;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.oblalor.android.GJApplication;

/**
 * Loads the image list for a directory off the UI thread; an empty path loads the default
 * directory.
 */
final class LoadImagesTask extends AsyncTask<String, Void, ImgDirScanner.ImgDir> {
	final GJAlbumActivity a;

	LoadImagesTask(GJAlbumActivity a) {
		this.a = a;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected final ImgDirScanner.ImgDir doInBackground(String... dirPaths) {
		ImgDirScanner.ImgDir result = null;
		// Drops the scanner instance so each load rescans storage instead of using stale results.
		ImgDirScanner.release();

		if (TextUtils.isEmpty(dirPaths[0])) {
			// The full directory scan must come first, because getDefaultDir picks from its
			// results.
			ImgDirScanner.getInstance(GJApplication.getInstance()).getImgDirs();
			result = ImgDirScanner.getInstance(GJApplication.getInstance()).getDefaultDir();
		} else {
			result = ImgDirScanner.getInstance(GJApplication.getInstance()).getImgDir(dirPaths[0]);
		}

		return result;
	}

	@Override
	protected final void onPostExecute(ImgDirScanner.ImgDir result) {
		// Results arriving after the activity started finishing are dropped, so no views are
		// touched.
		if (!a.isFinishing()) {
			if (result != null) {
				a.images.clear();
				a.images.addAll(result.dataList);

				a.dirName = result.dirName;
				a.dirPath = result.dirPath;
			} else {
				a.images.clear();
				a.dirPath = null;
				a.dirName = null;
				a.showToast2("您的相机里似乎没有可以上传的照片哦！");
			}

			a.titleText.setText(a.dirName == null ? "默认相册" : a.dirName);
			a.adapter.notifyDataSetChanged();
		}
	}
}
