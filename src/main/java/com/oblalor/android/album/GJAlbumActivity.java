/*
 * Shows the images of one folder as a selectable grid and returns the chosen paths to its caller.
 * onCreate reads the folder path and photo limits from the intent and builds an ImageGridAdapter
 * on the images and selectedImages lists. It then starts LoadImagesTask, which fills images on the
 * main thread. Listener classes in the package change those shared lists and call back into
 * updateSelectedCount, openImgDirs and finishWithSelection. The folder list (request 1000) and the
 * photo browser (request 1001) report back through onActivityResult. A final selection is handed
 * over as a cache id under "image_data".
 */
package com.oblalor.android.album;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.DataCore;
import com.oblalor.android.R;
import com.oblalor.android.common.GJActivity;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.lib.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class GJAlbumActivity extends GJActivity {
	TextView titleText;
	private TextView cancelButton, countInfo;
	private Button okButton, previewButton;
	private ImageView backButton;
	private GridView gridView;
	ImageGridAdapter adapter;

	/**
	 * Both lists are shared by reference with the adapter and the helper classes, so they are
	 * cleared and refilled in place and never reassigned.
	 */
	ArrayList<String> images = new ArrayList<String>();
	ArrayList<String> selectedImages = new ArrayList<String>();

	String dirPath = null;
	String dirName = null;

	/**
	 * photoRemain minus photoCount is how many paths the selection may hold; for example, 9 and 3
	 * allow 6.
	 */
	int photoRemain = 0;
	int photoCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When the base class has set finishedRelaunch, no layout or views are bound.
		if (finishedRelaunch)
			return;

		setContentView(R.layout.activity_album_choose);

		// dirPath may be absent; loadDirImages then lets the task pick the default folder.
		dirPath = getIntent().getStringExtra("dirPath");
		photoRemain = getIntent().getIntExtra("photoRemain", 0);
		photoCount = getIntent().getIntExtra("photoCount", 0);

		titleText = (TextView) findViewById(R.id.center_text);
		cancelButton = (TextView) findViewById(R.id.right_text_btn);
		backButton = (ImageView) findViewById(R.id.left_image_btn);
		gridView = (GridView) findViewById(R.id.myGrid);
		okButton = (Button) findViewById(R.id.ok_button);
		countInfo = (TextView) findViewById(R.id.count_info);
		previewButton = (Button) findViewById(R.id.preview_button);

		titleText.setText("");
		cancelButton.setText("取消");
		cancelButton.setVisibility(View.VISIBLE);

		backButton.setVisibility(View.VISIBLE);
		// The back image leads to the folder list instead of closing, matching the back key.
		backButton.setOnClickListener(new OpenDirsClickListener(this));
		cancelButton.setOnClickListener(new FinishClickListener(this));

		// 选择图片GridView
		adapter = new ImageGridAdapter(this, images, selectedImages);
		gridView.setAdapter(adapter);
		adapter.setSelectListener(new ImageSelectHandler(this));
		gridView.setOnItemClickListener(new BrowseItemClickListener(this));
		okButton.setOnClickListener(new OkClickListener(this));
		previewButton.setOnClickListener(new PreviewClickListener(this));

		loadDirImages();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Results from the folder list: "cancel" closes this screen as well, and "update"
			// switches folders, which also drops the current selection in loadDirImages.
			if (requestCode == 1000) {
				// 相册选择
				if (data != null) {
					if ("cancel".equals(data.getStringExtra("func"))) {
						finish();
					} else if ("update".equals(data.getStringExtra("func"))) {
						dirPath = data.getStringExtra("dirPath");
						loadDirImages();
					}
				}

			} else if (requestCode == 1001) {
				// 预览图片
				if (data != null) {
					// The browser returns its selection as a cache id. The local list is emptied
					// first, so the returned list replaces it rather than merging with it.
					List<String> cache = (List<String>) DataCore.getFromCache(data.getStringExtra("selected_img_data"), true);
					selectedImages.clear();

					if ("ok".equals(data.getStringExtra("func"))) {
						finishWithSelection(cache);
					} else if ("update".equals(data.getStringExtra("func"))) {
						if (cache != null)
							selectedImages.addAll(cache);
						adapter.notifyDataSetChanged();

						// -1 means the browser reported no page to scroll back to.
						int position = data.getIntExtra("img_position", -1);
						if (position != -1) {
							try {
								gridView.smoothScrollToPosition(position);
							} catch (Exception e) {
							}
						}
						updateSelectedCount(selectedImages.size());
					}
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void loadDirImages() {
		if (!TextUtils.isEmpty(dirPath)) {
			try {
				// Keeps the last path segment, so "/sdcard/DCIM/Camera" gives "Camera". The task
				// later overwrites this with the scanned folder's own name.
				dirName = dirPath.substring(dirPath.lastIndexOf("/") + 1, dirPath.length());
			} catch (Exception e) {
				Logger.debug("ganji", e.getMessage());
			}
		}

		// A selection belongs to one folder, so switching folders resets both lists and the
		// counter before the asynchronous load.
		images.clear();
		selectedImages.clear();
		updateSelectedCount(0);
		new LoadImagesTask(this).execute(dirPath);
	}

	/**
	 * Preview is enabled only while at least one image is selected.
	 */
	final void updateSelectedCount(int count) {
		countInfo.setText(String.valueOf(count));
		if (count > 0) {
			previewButton.setEnabled(true);
		} else {
			previewButton.setEnabled(false);
		}
	}

	final void openImgDirs() {
		cancelToast();
		Intent intent = new Intent(GJAlbumActivity.this, GJImgDirsActivity.class);
		intent.putExtra("extra_open_anim_in", R.anim.push_left_in);
		intent.putExtra("extra_open_anim_out", R.anim.push_left_out);
		startActivityForResult(intent, 1000);
	}

	@Override
	protected void onDestroy() {
		ImageLoader.getInstance().clearCache();
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key reopens the folder list rather than leaving the picker.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			openImgDirs();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Stores the list in the AppDataManager cache under a fresh id and returns only that id, then
	 * closes with RESULT_OK.
	 */
	void finishWithSelection(List<String> cache) {
		cancelToast();
		Intent intent = new Intent();
		String id = AppDataManager.nextId();
		AppDataManager.putToCache(id, cache);
		intent.putExtra("image_data", id);
		setResult(RESULT_OK, intent);
		finish();
	}
}
