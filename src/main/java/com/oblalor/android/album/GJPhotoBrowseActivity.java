/*
 * Pages through images full-screen and lets the user edit the selection with a check box. In
 * preview mode the pages are a copy of the selection passed in; in folder mode they are every
 * image that ImgDirScanner holds for dirPath. The selection comes in through a cache id put there
 * by launch, and finishWithResult hands it back under a new id with a func and the current
 * position. onSaveInstanceState writes the selection back under the incoming id so that a
 * recreated screen can read it again. Any missing input finishes the screen at once.
 */
package com.oblalor.android.album;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.DataCore;
import com.oblalor.android.R;
import com.oblalor.android.common.GJActivity;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.lib.ui.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class GJPhotoBrowseActivity extends GJActivity {
	TextView titleText;
	private Button okButton;
	private TextView countInfo;
	private ImageView backButton;
	private ViewPager viewPager;
	ImageView checkBox;

	/**
	 * True when opened from the preview button; pages are then only the selected images.
	 */
	private boolean isPreview = false;
	List<String> selectedImages = new ArrayList<String>();
	List<String> images = new ArrayList<String>();
	/**
	 * The starting page, returned to the album as img_position. In preview mode it stays 0,
	 * because the intent's position is not read.
	 */
	int position = 0;

	// 本地图片
	private String dirPath;

	int photoRemain = 0;
	int photoCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (finishedRelaunch)
			return;

		setContentView(R.layout.activity_photo_browse);

		photoRemain = getIntent().getIntExtra("photoRemain", 0);
		photoCount = getIntent().getIntExtra("photoCount", 0);

		// 是否从预览按钮进入图片浏览界面
		isPreview = getIntent().getBooleanExtra("isPreview", false);
		// Preview with no cache id or an empty selection has nothing to show, so the screen
		// closes.
		if (isPreview) {
			String imgId = getIntent().getStringExtra("selected_img_data");
			if (imgId == null) {
				finish();
				return;
			}
			selectedImages.clear();
			selectedImages.addAll((List<String>) AppDataManager.getFromCache(imgId, true));

			images.clear();
			images.addAll(selectedImages);

			if (images.size() == 0) {
				finish();
				return;
			}
		} else {
			// In folder mode the selection is optional: a missing id means nothing is preselected.
			String imgId = getIntent().getStringExtra("selected_img_data");
			selectedImages.clear();
			if (imgId != null) {
				selectedImages.addAll((List<String>) AppDataManager.getFromCache(imgId, true));
			}

			dirPath = getIntent().getStringExtra("dirPath");
			if (TextUtils.isEmpty(dirPath)) {
				finish();
				return;
			}

			// An empty path or a folder the scanner does not know closes the screen.
			ImgDirScanner.ImgDir imgDir = ImgDirScanner.getInstance(this).getImgDir(dirPath);
			if (imgDir == null) {
				finish();
				return;
			}

			images.clear();
			images.addAll(imgDir.dataList);
			position = getIntent().getIntExtra("img_position", 0);
		}

		titleText = (TextView) findViewById(R.id.center_text);
		backButton = (ImageView) findViewById(R.id.backBtn);
		backButton.setOnClickListener(new RefreshClickListener(this));

		viewPager = (AlbumViewPager) findViewById(R.id.view_pager);
		// The pager adapter shares the images list, so the page count follows that list.
		viewPager.setAdapter(new PhotoPagerAdapter(images, this));
		viewPager.setOnPageChangeListener(new PhotoPageChangeListener(this));
		checkBox = (ImageView) findViewById(R.id.checkbox);
		checkBox.setOnClickListener(new PhotoSelectClickListener(this));

		okButton = (Button) findViewById(R.id.ok_button);
		countInfo = (TextView) findViewById(R.id.count_info);
		okButton.setOnClickListener(new ConfirmClickListener(this));

		// 位置为0时 onPageSelected 不会被调用，直接刷新标题和选择状态
		if (position == 0) {
			// For example, the first of 12 images shows "1/12", and the check box mirrors whether
			// that path is in the selection.
			titleText.setText((position + 1) + "/" + images.size());
			if (selectedImages.contains(images.get(position))) {
				CheckBoxUtils.setChecked(checkBox, "true");
			} else {
				CheckBoxUtils.setChecked(checkBox, "false");
			}
			updateCount(selectedImages.size());
		} else {
			// A non-zero start relies on the page-change listener to set the title and check
			// state.
			viewPager.setCurrentItem(position);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs only on a real close, not on recreation, and reads the incoming id with the same
		// true flag that onCreate uses.
		if (isFinishing()) {
			DataCore.getFromCache(getIntent().getStringExtra("selected_img_data"), true);
		}
	}

	/** onCreate takes the selection out of the cache, so a screen to be recreated puts it back. */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		DataCore.putToCache(getIntent().getStringExtra("selected_img_data"), selectedImages);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}

	/**
	 * Puts the selection in the DataCore cache and sends only its id. Both modes return to
	 * GJAlbumActivity.onActivityResult under 1001.
	 */
	public static void launch(GJActivity activity, int requestCode, boolean isPreview, List<String> selectedImages, String dirPath, int position, int photoRemain, int photoCount) {
		Intent intent = new Intent(activity, GJPhotoBrowseActivity.class);
		String cacheId = DataCore.nextId();
		DataCore.putToCache(cacheId, selectedImages);
		intent.putExtra("selected_img_data", cacheId);
		intent.putExtra("isPreview", isPreview);
		intent.putExtra("img_position", position);
		intent.putExtra("dirPath", dirPath);
		intent.putExtra("photoRemain", photoRemain);
		intent.putExtra("photoCount", photoCount);
		activity.startActivityForResult(intent, 1001);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns "update" so that the album adopts the edited selection. Other keys return
		// false without reaching the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult("update");
			return true;
		}

		return false;
	}

	void updateCount(int count) {
		countInfo.setText(String.valueOf(count));
	}

	static void updateSelectedCount(GJPhotoBrowseActivity activity, int count) {
		activity.updateCount(count);
	}

	/**
	 * Removes the first equal path and returns whether one was present.
	 */
	static boolean unselectPhoto(GJPhotoBrowseActivity activity, String path) {
		return activity.selectedImages.remove(path);
	}

	/**
	 * Each call stores the selection under a fresh id. The album screen reads "func",
	 * "img_position" and "selected_img_data" from the result.
	 */
	public final void finishWithResult(String func) {
		cancelToast();
		Intent intent = new Intent();
		intent.putExtra("img_position", position);
		intent.putExtra("func", func);

		String nextId = DataCore.nextId();
		DataCore.putToCache(nextId, selectedImages);
		intent.putExtra("selected_img_data", nextId);

		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Creates a new PhotoView for each page and loads its image. instantiateItem returns the view
	 * itself, which is why isViewFromObject compares by identity and destroyItem removes the
	 * object as a view.
	 */
	final static class PhotoPagerAdapter extends android.support.v4.view.PagerAdapter {
		private List<String> items = new ArrayList<String>();
		private GJActivity activity;

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			PhotoView view = new PhotoView(container.getContext());

			view.setPadding(2, 0, 2, 0);
			ImageLoader.getInstance().loadImage(view, items.get(position), -1);
			// -1 for width and height is MATCH_PARENT, so each photo fills the pager.
			container.addView(view, -1, -1);
			return view;
		}

		public PhotoPagerAdapter(List<String> images, GJActivity activity) {
			items = images;
			this.activity = activity;
		}

		@Override
		public final int getCount() {
			return items.size();
		}

		@Override
		public final boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
