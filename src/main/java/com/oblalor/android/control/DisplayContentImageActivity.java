/*
 * Shows a swipeable full-screen gallery of image urls taken from a DataCore cache entry named by
 * the launching intent, with one indicator dot per page, a page-count title and a download button.
 * onCreate filters the urls and seeds savedStates from files already in the SD card image
 * directory. It then hands the same url vector to ImagePagerAdapter. Each page carries an
 * ImageHolder tag, and initNetworkImageView fills it by trying three cache lookups in order.
 * onImageLoaded finds a page by comparing a task's tag with each holder url, and saveImage repeats
 * the same lookup chain before writing the bitmap as a JPEG.
 */
package com.oblalor.android.control;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.album.AlbumViewPager;
import com.oblalor.android.data.ImageManager;
import com.oblalor.android.data.ImageTask;
import com.oblalor.android.lib.ui.photoview.PhotoView;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.FileType;
import com.oblalor.android.lib.util.FileUtil;
import com.oblalor.android.lib.util.ImageUrlBuilder;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.lib.util.StorageLocation;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * 图片浏览器
 */
public class DisplayContentImageActivity extends GJLifeActivity {

	/*
	 * 当前的索引
	 */
	int currentIndex;

	/*
	 * 页码指示点
	 */
	private List<ImageView> pointViews = new ArrayList<ImageView>();

	/*
	 * viewpagr 布局view
	 */
	private AlbumViewPager viewPager;

	/*
	 * context
	 */
	Context appContext;

	/*
	 * 头部
	 */
	View titleBar;

	/*
	 * 中间头部text
	 */
	TextView centerText;

	/*
	 * 右边按钮 下载图片
	 */
	ImageView downloadButton;

	/*
	 * 左边按钮 返回键
	 */
	private ImageView closeButton;

	/**
	 * loaded image url.
	 */
	Vector<String> imageUrls = new Vector<String>(0);

	/**
	 * saved image states.
	 */
	HashMap<String, Boolean> savedStates = new HashMap<String, Boolean>();

	/**
	 * pending scrollto .
	 */
	boolean pendingScroll = false;


	/**
	 * Set as the callback on every ImageTask built in initNetworkImageView; the tasks built in
	 * saveImage get no callback.
	 */
	private ImageManager.ImageCallback imageListener = new DisplayContentImageLoadListener(this);

	/**
	 * Shared by every page's progress layout and placeholder image, and attached in
	 * instantiateItem.
	 */
	View.OnClickListener clickListener = new DisplayContentImageToggleClickListener(this);

	/**
	 * One tap listener shared by every page's PhotoView.
	 */
	com.oblalor.android.lib.ui.photoview.PhotoViewAttacher.OnTapListener photoListener = new DisplayContentImageTapListener(this);


	/**
	 * Fills one pager page. An empty url shows the placeholder and a toast, then stops. Otherwise
	 * up to three cached lookups are tried in order, and the first bitmap found is shown in the
	 * PhotoView.
	 */
	static void initNetworkImageView(final DisplayContentImageActivity activity, final View view, final String url) {
		Bitmap _bitmap = null;
		if (null != view) {
			view.setVisibility(View.VISIBLE);
			Object val = view.getTag();
			ImageHolder tag = (ImageHolder) val;

			// Views whose tag is not an ImageHolder are left untouched.
			if (null != val && val instanceof ImageHolder) {
				if (TextUtils.isEmpty(url)) {
					tag.progressLayout.setVisibility(View.GONE);
					tag.photoView.setVisibility(View.GONE);
					tag.loadImage.setVisibility(View.VISIBLE);
					try {
						tag.loadImage.setImageDrawable(GJApplication.getInstance().getResources().getDrawable(R.drawable.post_image_loding));
					} catch (OutOfMemoryError e) {
						Logger.debug("ganji", e.getMessage());
					}
					activity.showToast("无法显示此图片！");
					return;
				} else {
					tag.loadTask = null;
					// First lookup: the url sized to the screen's short and long sides, in the
					// postImage_details cache. Its tag is the raw url, so a result can later be
					// matched to ImageHolder.url in onImageLoaded.
					ImageTask key = new ImageTask();
					key.cacheDirName = "postImage_details";
					key.imageUrl = ImageUrlBuilder.buildSizedUrl(url, GJApplication.getShortSide(), GJApplication.getLongSide());
					key.tag = url;
					key.requestWidth = GJApplication.getShortSide();
					key.requestHeight = GJApplication.getLongSide();
					// The holder keeps this first task even when a later fallback is the one that
					// finds the bitmap.
					tag.loadTask = key;

					key.callback = activity.imageListener;

					try {
						System.gc();

						// A cached bitmap that was already recycled cannot be drawn, so it is
						// loaded again through loadBitmap.
						_bitmap = ImageManager.getInstance().getBitmap(key);
						if (null != _bitmap && _bitmap.isRecycled()) {
							_bitmap = ImageManager.getInstance().loadBitmap(key);
						}
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
						System.gc();
					}

					// fall back to the unsized url, then to the plain post image
					if (null == _bitmap) {
						// resolveTask is called on the first task before the second lookup, which
						// uses the unmodified url in the same cache directory.
						ImageManager.getInstance().resolveTask(key);
						ImageTask subKey = new ImageTask();
						subKey.cacheDirName = "postImage_details";
						subKey.imageUrl = url;
						subKey.tag = url;
						subKey.callback = activity.imageListener;

						try {
							System.gc();

							_bitmap = ImageManager.getInstance().getBitmap(subKey);
							if (null != _bitmap && _bitmap.isRecycled()) {
								_bitmap = ImageManager.getInstance().loadBitmap(subKey);
							}
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
							System.gc();
						}
					}

					if (null == _bitmap) {
						ImageManager.getInstance().resolveTask(key);
						ImageTask subKey = new ImageTask();
						// Third lookup: the url passed through ImageUrlBuilder.buildUrl, in the
						// separate postImage cache and with no requested size.
						subKey.cacheDirName = "postImage";
						subKey.imageUrl = ImageUrlBuilder.buildUrl(url);
						subKey.tag = url;
						subKey.callback = activity.imageListener;
						try {
							System.gc();

							_bitmap = ImageManager.getInstance().getBitmap(subKey);
							if (null != _bitmap && _bitmap.isRecycled()) {
								_bitmap = ImageManager.getInstance().loadBitmap(subKey);
							}
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
							System.gc();
						}

					}

					// The progress layout is hidden either way. A miss on all three lookups shows
					// the loading placeholder, not the failed drawable that onImageLoaded uses.
					if (null != _bitmap) {
						tag.progressLayout.setVisibility(View.GONE);
						tag.loadImage.setVisibility(View.GONE);
						tag.photoView.setVisibility(View.VISIBLE);
						tag.photoView.setImageBitmap(_bitmap);
					} else {
						tag.progressLayout.setVisibility(View.GONE);
						tag.photoView.setVisibility(View.GONE);
						tag.loadImage.setVisibility(View.VISIBLE);
						try {
							tag.loadImage.setImageDrawable(GJApplication.getInstance().getResources().getDrawable(R.drawable.post_image_loding));
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * Saves one image to SD card storage using the same three-step lookup as initNetworkImageView.
	 * Its tasks carry no tag or callback, so a miss here never updates a page. A successful write
	 * and an existing copy both mark the url in savedStates and hide downloadButton.
	 */
	static void saveImage(final DisplayContentImageActivity activity, final String url) {
		Bitmap _bitmap = null;
		// fileName is both the key for the duplicate check in isImageSaved and the name passed to
		// createPrefixedFile.
		String fileName = ImageUrlBuilder.getFileName(url);
		ImageTask key = new ImageTask();
		key.cacheDirName = "postImage_details";
		key.imageUrl = ImageUrlBuilder.buildSizedUrl(url, GJApplication.getShortSide(), GJApplication.getLongSide());
		key.requestWidth = GJApplication.getShortSide();
		key.requestHeight = GJApplication.getLongSide();
		try {
			System.gc();
			_bitmap = ImageManager.getInstance().getBitmap(key);
			if (null != _bitmap && _bitmap.isRecycled()) {
				_bitmap = ImageManager.getInstance().loadBitmap(key);
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		}

		if (null == _bitmap) {
			ImageManager.getInstance().resolveTask(key);
			ImageTask subKey = new ImageTask();
			subKey.cacheDirName = "postImage_details";
			subKey.imageUrl = url;
			try {
				System.gc();
				_bitmap = ImageManager.getInstance().getBitmap(subKey);
				if (null != _bitmap && _bitmap.isRecycled()) {
					_bitmap = ImageManager.getInstance().loadBitmap(subKey);
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				System.gc();
			}
		}

		if (null == _bitmap) {
			ImageManager.getInstance().resolveTask(key);
			ImageTask subKey = new ImageTask();
			subKey.cacheDirName = "postImage";
			subKey.imageUrl = ImageUrlBuilder.buildUrl(url);
			try {
				System.gc();
				_bitmap = ImageManager.getInstance().getBitmap(subKey);
				if (null != _bitmap && _bitmap.isRecycled()) {
					_bitmap = ImageManager.getInstance().loadBitmap(subKey);
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				System.gc();
			}
		}

		if (null != _bitmap) {
			boolean saved;
			try {
				// The SD card check runs before the duplicate check, so with no card mounted
				// neither savedStates nor the button changes.
				if (!FileUtil.isSdCardMounted()) {
					Toast.makeText(GJApplication.getInstance(), "不存在sdcard", Toast.LENGTH_SHORT).show();
					return;
				}
				// An existing copy counts as saved: the state is recorded and the button hidden
				// without writing the file again.
				if (activity.isImageSaved(fileName)) {
					Toast.makeText(GJApplication.getInstance(), "您已经保存过了这张图片,请勿重复保存！", Toast.LENGTH_SHORT).show();
					activity.savedStates.put(url, true);
					activity.downloadButton.setVisibility(View.GONE);
					return;
				}
				File file = FileUtil.createPrefixedFile(FileUtil.resolveDirectory(activity.appContext, StorageLocation.SDCARD),
						FileType.image, "jpg", fileName);
				Logger.info("createTempFile", "createTempFile captureFile.exists = " + file.exists());
				// Written as JPEG at quality 100. saved becomes true once flush and close return
				// without an IOException.
				BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(file));
				_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				stream.flush();
				stream.close();
				saved = true;
			} catch (IOException e) {
				e.printStackTrace();
				saved = false;
			}
			if (saved) {
				Toast.makeText(GJApplication.getInstance(), "图片成功保存至sdcard/image", Toast.LENGTH_SHORT).show();
				activity.savedStates.put(url, true);
				activity.downloadButton.setVisibility(View.GONE);
			} else {
				Toast.makeText(GJApplication.getInstance(), "保存图片失败！", Toast.LENGTH_SHORT).show();
			}
		} else {
			// Reached when none of the three lookups returned a bitmap.
			Toast.makeText(GJApplication.getInstance(), "保存图片失败！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Clears pendingScroll whatever value is passed, and always returns false.
	 */
	static boolean resetPendingScroll(final DisplayContentImageActivity activity, final boolean value) {
		activity.pendingScroll = false;
		return false;
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Applies a finished load to its page, as long as that page's view is still a child of the
	 * pager.
	 */
	protected final void onImageLoaded(final Bitmap bitmap, final ImageTask task) {
		if (task == null) {
			return;
		}
		ImageHolder tag = null;
		ImageHolder tmpTag = null;
		// Only views currently attached to the pager are searched, so a result for a page already
		// removed by destroyItem is dropped.
		for (int index = 0; index < viewPager.getChildCount(); index++) {
			View view = viewPager.getChildAt(index);
			if (null != view) {
				tmpTag = (ImageHolder) view.getTag();
				// The task tag is turned into a string with "" +, so a null tag compares as "null"
				// instead of throwing. For example, tag "a.jpg" matches holder url "a.jpg".
				if ((null != tmpTag) && ("" + task.tag).equals(tmpTag.url)) {
					tag = tmpTag;
					break;
				}
			}
		}

		if (null != tag) {
			Bitmap newBitmap = bitmap;
			// A null bitmap gets one more synchronous try: buildUrl on the task's imageUrl, in the
			// postImage cache at screen size.
			if (null == newBitmap) {
				ImageTask newTask = new ImageTask();
				newTask.imageUrl = ImageUrlBuilder.buildUrl(task.imageUrl);
				newTask.cacheDirName = "postImage";
				newTask.requestWidth = GJApplication.getShortSide();
				newTask.requestHeight = GJApplication.getLongSide();
				try {
					System.gc();
					newBitmap = ImageManager.getInstance().loadBitmap(newTask);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					System.gc();
				}
			}
			if (null != newBitmap) {
				tag.progressLayout.setVisibility(View.GONE);
				tag.loadImage.setVisibility(View.GONE);
				tag.photoView.setVisibility(View.VISIBLE);
				tag.photoView.setImageBitmap(newBitmap);
			} else {
				tag.progressLayout.setVisibility(View.GONE);
				tag.photoView.setVisibility(View.GONE);
				tag.loadImage.setVisibility(View.VISIBLE);
				try {
					// Unlike initNetworkImageView, a final miss here shows the failed-loading
					// drawable.
					tag.loadImage.setImageDrawable(GJApplication.getInstance().getResources().getDrawable(R.drawable.post_image_loading_failed));
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the inherited finishedRelaunch flag is set, none of the views or fields below are
		// set up.
		if (finishedRelaunch) {
			return;
		}

		appContext = this.getApplicationContext();
		setContentView(R.layout.activity_display_image);

		final Intent intent = getIntent();
		String key = intent.getStringExtra("key");
		// Without a cache entry for the key there is nothing to show, so the activity closes.
		if (!DataCore.containsCacheKey(key)) {
			finish();
			return;
		}
		currentIndex = intent.getIntExtra("imageIndex", 0);
		// Each element is cast to String, so the cached Vector must hold only strings; null or
		// empty ones are skipped below.
		Vector<?> content = (Vector<?>) DataCore.getFromCache(intent.getStringExtra("key"), true);

		if ((null == content) || (content.size() <= 0)) {
			finish();
			return;
		} else {
			imageUrls.clear();
			for (Object object : content) {
				String url = ((String) object);
				if (!TextUtils.isEmpty(url)) {
					imageUrls.add(url);
					// savedStates gets an entry for every kept url. The entry is true when a file
					// whose path contains the url's file name already exists.
					if (isImageSaved(ImageUrlBuilder.getFileName(url))) {
						savedStates.put(url, true);
					} else {
						savedStates.put(url, false);
					}
				}
			}
			imageUrls.trimToSize();

			// Every entry was empty, so the activity closes.
			if (imageUrls.size() == 0) {
				finish();
				return;
			}
			titleBar = findViewById(R.id.titlebar);
			downloadButton = (ImageView) findViewById(R.id.right_image_btn);
			downloadButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_download));
			downloadButton.setVisibility(View.VISIBLE);
			downloadButton.setOnClickListener(new DisplayContentImageSaveClickListener(this));
			centerText = (TextView) findViewById(R.id.center_text);
			closeButton = (ImageView) findViewById(R.id.left_image_btn);
			closeButton.setVisibility(View.VISIBLE);
			closeButton.setOnClickListener(new DisplayContentImageCloseClickListener(this));
			viewPager = (AlbumViewPager) findViewById(R.id.view_pager);
			viewPager.setOnPageChangeListener(new DisplayContentImagePageChangeListener(this));
			// The adapter holds this same imageUrls vector, not a copy.
			viewPager.setAdapter(new ImagePagerAdapter(imageUrls));

			LinearLayout ll = (LinearLayout) findViewById(R.id.show_pointer_layout);
			// One indicator dot is added per url. updateIndicatorDots relies on dot i matching
			// page i.
			for (int i = 0; i < imageUrls.size(); i++) {
				ImageView iv = new ImageView(this);
				iv.setImageResource(R.drawable.ic_point_normal);
				// addView must run before the margin lines, because getLayoutParams returns null
				// until the LinearLayout assigns its LayoutParams.
				ll.addView(iv);
				((LinearLayout.LayoutParams) iv.getLayoutParams()).leftMargin = AppUtils.dipToPx(2.5f);
				((LinearLayout.LayoutParams) iv.getLayoutParams()).rightMargin = AppUtils.dipToPx(2.5f);
				pointViews.add(iv);
			}

			// if currentIndex equal zero,then set display,else to scroll next
			// show display.
			if (currentIndex == 0) {
				// Example: with three urls the title reads 第1张  (共3张).
				centerText.setText("第1张" + "  (共" + imageUrls.size() + "张)");
				Boolean isSaved = savedStates.get(imageUrls.get(0));
				// A missing state counts as saved and hides the button; only an explicit false
				// shows it.
				if (isSaved != null && isSaved == false) {
					downloadButton.setVisibility(View.VISIBLE);
				} else {
					downloadButton.setVisibility(View.GONE);
				}
				updateIndicatorDots();
				pendingScroll = false;
			} else {
				// For a nonzero start, the title, button and dots are not set here; pendingScroll
				// is raised and the pager jumps to currentIndex.
				pendingScroll = true;
				viewPager.setCurrentItem(currentIndex);
			}
		}
	}

	/**
	 * Draws the dot at currentIndex as pressed and all others as normal. If currentIndex is
	 * outside the range of dots, every dot is drawn normal.
	 */
	final void updateIndicatorDots() {
		if (null != pointViews) {
			int i = 0;
			for (ImageView item : pointViews) {
				if (i != currentIndex) {
					item.setImageResource(R.drawable.ic_point_normal);
				} else {
					item.setImageResource(R.drawable.ic_point_pressed);
				}
				i++;
			}
		}
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Back finishes with RESULT_OK and an empty intent; any other key returns false without
		// calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// 回退，不需要返回已保存列表项索引。
			final Intent intent = new Intent();

			setResult(RESULT_OK, intent);
			finish();
			System.gc();
			return true;
		}
		return false;
	}

	/**
	 * Builds one page per url on demand, and the page view itself is the key object returned to
	 * the pager.
	 */
	final class ImagePagerAdapter extends PagerAdapter {
		private List<String> urls = new ArrayList<String>();

		public ImagePagerAdapter(final Vector<String> urls) {
			this.urls = urls;
		}

		@Override
		public final int getCount() {
			return urls.size();
		}

		@Override
		public final void destroyItem(final ViewGroup container, final int position, final Object object) {
			container.removeView((View) object);
		}

		@Override
		public final Object instantiateItem(final ViewGroup container, final int position) {
			LayoutInflater _inflater = LayoutInflater.from(container.getContext());

			// Each page gets a fresh ImageHolder as its view tag. It starts with only the progress
			// layout visible, until initNetworkImageView decides what to show.
			View item = _inflater.inflate(R.layout.ganjilife_coupon_item_image_layout, null);
			ImageHolder tag = new ImageHolder();
			tag.loadImage = (ImageView) item.findViewById(R.id.loadImg);
			tag.photoView = (PhotoView) item.findViewById(R.id.imgShow);
			tag.progressLayout = item.findViewById(R.id.progressLay);
			item.setTag(tag);

			tag.photoView.setVisibility(View.GONE);
			tag.loadImage.setVisibility(View.GONE);
			tag.progressLayout.setVisibility(View.VISIBLE);
			tag.url = urls.get(position);

			// The image lookup runs before the view is added to the container.
			initNetworkImageView(DisplayContentImageActivity.this, item, tag.url);

			// -1 for width and height is MATCH_PARENT, so the page fills the pager.
			container.addView(item, -1, -1);

			tag.photoView.setOnTapListener(photoListener);

			tag.progressLayout.setOnClickListener(clickListener);
			tag.loadImage.setOnClickListener(clickListener);

			return item;
		}

		@Override
		public final boolean isViewFromObject(final View view, final Object object) {
			return view == object;
		}
	}

	/**
	 * Looks in the image subdirectory of SD card storage. It returns true when any entry's
	 * absolute path contains fileName as a substring, so the match is not limited to exact names.
	 */
	final boolean isImageSaved(final String fileName) {
		boolean retVal = false;
		File imageDirFile = FileUtil.ensureDirectory(FileUtil.resolveDirectory(appContext, StorageLocation.SDCARD)
				+ File.separator + FileType.image.name());
		if (imageDirFile != null && imageDirFile.exists()) {
			File[] files = imageDirFile.listFiles();
			if (files != null) {
				for (final File file : files) {
					final String filePath = file.getAbsolutePath();
					if (!TextUtils.isEmpty(filePath) && filePath.contains(fileName)) {
						retVal = true;
						break;
					}
				}
			}
		}

		return retVal;
	}

	/**
	 * Bundle of one page's views, stored as that page's view tag. url links it to load results,
	 * and loadTask holds the first lookup task.
	 */
	static final class ImageHolder {

		String url;

		View progressLayout;

		ImageView loadImage;

		PhotoView photoView;

		ImageTask loadTask = null;
	}

}
