/*
 * Shows the images of a post full screen, one page at a time, and lets the user remove images
 * before handing the edited list back. The list arrives through AppDataManager's cache under a key
 * from the intent. The result goes back the same way: new cache keys for the remaining images and
 * for the Uris of removed local images. Three children of the flip layout serve as the previous,
 * current and next pages. Every page change or removal rebinds them from position, then refreshes
 * the title text, page dots and delete button.
 */
package com.oblalor.android.publish.control;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.data.ApiResponse;
import com.oblalor.android.data.ImageManager;
import com.oblalor.android.data.ImageTask;
import com.oblalor.android.lib.ui.GJFlipImageLayout;
import com.oblalor.android.lib.ui.SelectionCallback;
import com.oblalor.android.lib.util.ImageUrlBuilder;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.publish.catalog.ImageItem;
import com.oblalor.android.ui.TipPointView;

import java.util.ArrayList;
import java.util.List;

public class FullImageActivity extends GJLifeActivity {

	private Context appContext;

	private ImageView leftButton;

	/**
	 * Deletes the current image. It is hidden entirely in store preview mode; otherwise each
	 * image's ImageItem.enabled flag shows it or makes it invisible.
	 */
	private ImageView rightButton;

	private TextView centerText;

	// 翻页控件
	private GJFlipImageLayout flipLayout;

	// 图片数据
	List<ImageItem> images;

	// 图片删除记录
	private ArrayList<Uri> deletedLocalImages = new ArrayList<Uri>();

	// 当前页
	int position = 0;

	/**
	 * Page indicator dots, sized from images.size() and moved to position after each change.
	 */
	private TipPointView tipPoint;

	// 加载占位图
	private Bitmap loadingBitmap;
	// 加载失败图
	private Bitmap failedBitmap;

	// 填充器
	private LayoutInflater inflater;

	/*
	 * Views of paging
	 */
	final class ViewHolder {
		ImageView imageView;
	}

	/**
	 * 是否只是用来做预览
	 * 
	 * **/
	boolean isStorePreview;

	/**
	 * stand-alone title view
	 */
	View titleBar;

	/**
	 * Set by removeCurrentImage and cleared by the next switchPage, which then rebinds both
	 * neighbour pages instead of one, because the list has shifted under them.
	 */
	private boolean removalPending = false;

	/*
	 * Life cycle
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// finishedRelaunch comes from GJLifeActivity; when it is set, all setup below is skipped
		// and no field here is initialised.
		if (finishedRelaunch) {
			return;
		}
		this.appContext = getApplicationContext();

		this.inflater = LayoutInflater.from(this);

		setContentView(R.layout.activity_post_full_image);

		// 图片数据
		Intent i = getIntent();
		String key = i.getStringExtra("image_data");
		// Without the cache key or a cache hit there is nothing to show, so the activity closes
		// without setting a result.
		if (key == null) {
			finish();
			return;
		} else {
			images = (List<ImageItem>) AppDataManager.getFromCache(key, true);
			if (images == null) {
				finish();
				return;
			}
		}

		// 当前图片
		this.position = i.getIntExtra("image_position", 0);

		// 图片默认图
		loadingBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.post_image_loding);

		// 图片加载失败图
		failedBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.post_image_loading_failed);
		// 数据初始化
		this.isStorePreview = i.getBooleanExtra("imagestorepre", false);

		// 初始化TitleBar
		this.titleBar = findViewById(R.id.titlebar);

		// 处理分页器 初始化flipLayout
		flipLayout = (GJFlipImageLayout) findViewById(R.id.flip_image_layout);
		// 构造上下翻页layout;
		for (int index = 0; index < 3; index++) {
			// Three pages are built. Child 0 shows the image before position, child 1 the current
			// image and child 2 the one after; every bind call depends on this order.
			View rootLayout = inflater.inflate(
					R.layout.item_post_full_image_layout, null);

			ViewHolder holder = new ViewHolder();
			holder.imageView = (ImageView) rootLayout
					.findViewById(R.id.post_full_image_view);
			holder.imageView.setOnClickListener(new FullImageToggleClickListener(this));

			// bindPage looks for this ViewHolder tag and does nothing on a view without it.
			rootLayout.setTag(holder);
			flipLayout.addView(rootLayout);
		}
		// pageChangeListener is a field initialiser, so it already exists here even though it is
		// declared further down.
		flipLayout.setSelectionCallback(pageChangeListener);

		// 右边按钮 用来删除照片
		rightButton = (ImageView) findViewById(R.id.right_image_btn);
		rightButton.setImageDrawable(getResources().getDrawable(
				R.drawable.post_full_image_delete));
		if (!isStorePreview) {
			rightButton.setVisibility(View.VISIBLE);
		} else {
			rightButton.setVisibility(View.GONE);
		}
		rightButton.setOnClickListener(new FullImageDeleteClickListener(this));

		// Center
		this.centerText = (TextView) findViewById(R.id.center_text);
		tipPoint = (TipPointView) findViewById(R.id.tip_point);
		tipPoint.setPoints(images.size(), position);

		// 左边按钮 返回
		leftButton = (ImageView) findViewById(R.id.left_image_btn);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(new FullImageBackClickListener(this));

		// 图片数据显示
		if (images.size() > 0) {
			// 绑定上一张图的数据 上一张
			bindPage(flipLayout.getChildAt(0),
					(position > 0 ? images.get(position - 1) : null));

			// 绑定当前页数据 中间
			bindPage(
					flipLayout.getChildAt(1),
					(position >= 0 && position < images.size()) ? images
							.get(position) : null);

			// Outside preview mode, the enabled flag of the current image overrides the visibility
			// set above.
			if ((position >= 0 && position < images.size()) && !isStorePreview) {
				boolean visibility = images.get(position).enabled;
				if (visibility) {
					rightButton.setVisibility(View.VISIBLE);
				} else {
					rightButton.setVisibility(View.INVISIBLE);
				}
			}
			// 绑定下一张图的数据 下一张
			bindPage(flipLayout.getChildAt(2),
					(position + 1) < images.size() ? images.get(position + 1)
							: null);
		}

		// 设置顶部text
		updateTitle(position);

		tipPoint.setCurrentPage(position);

	}

	/**
	 * 绑定某一个展示图片
	 * 
	 * @param v
	 *            容器view
	 * @param imageItem
	 *            数据
	 */
	private void bindPage(View v, ImageItem imageItem) {
		// A missing child, or a child without a ViewHolder tag, is skipped quietly.
		if (v == null) {
			return;
		}
		Object tag = v.getTag();
		if (tag == null || !(tag instanceof ViewHolder)) {
			return;
		}
		ViewHolder holder = (ViewHolder) tag;
		// A null item only hides the page, so the bitmap it last held stays attached but
		// invisible.
		if (imageItem != null) {
			ImageTask task = new ImageTask();
			try {
				/*
				 * 用以返回Bitmap，网络图片、SD卡图片、资源文件都可以 首先加载网络图片
				 */
				if (imageItem.title != null) {
					// A non-null title takes priority and is passed to ImageUrlBuilder with the
					// screen's short and long sides. The local file path is used only when title
					// is null.
					Logger.error("info", "-----查看图片下载前的链接：" + imageItem.title);
					// 设置imageUrl
					
					task.imageUrl = ImageUrlBuilder.buildUrl(
							imageItem.title,
							GJApplication.getShortSide(), GJApplication
									.getLongSide(), false, 8);
					Logger.error("info", "+++++查看图片下载后的："

					+ task.imageUrl);
					task.cacheDirName = "postImage";
					// Shown through ImageManager.display with the loading placeholder and the
					// failure image, cached under "postImage".
					ImageManager.getInstance().display(
							task, holder.imageView,
							loadingBitmap, failedBitmap);
					
				} else if (imageItem.filePath != null
						&& imageItem.filePath.length() > 0) {

					// 其次加载本地图片
					try {
						task.setLocalPath(imageItem.filePath);

						// getBitmap returns the decoded local file directly. A null result leaves
						// whatever the view already showed.
						Bitmap bitmap = ImageManager.getInstance()
								.getBitmap(task);
						if (bitmap != null) {
							holder.imageView.setImageBitmap(bitmap);
						}
					} catch (OutOfMemoryError e2) {
						// After an OutOfMemoryError the same file is decoded again with the
						// requested size capped at the screen sides. A second OutOfMemoryError
						// reaches the outer catch.
						task.setLocalPath(imageItem.filePath);
						task.requestWidth = GJApplication.getShortSide();
						task.requestHeight = GJApplication.getLongSide();
						Bitmap bitmap = ImageManager.getInstance()
								.getBitmap(task);
						if (bitmap != null) {
							holder.imageView.setImageBitmap(bitmap);
						}

					}
				}
			} catch (OutOfMemoryError e) {
				// Only the code is reported. The page is still made visible below, showing
				// whatever it held.
				GJApplication.getCrashReporter().logCode(612);
				e.printStackTrace();
			}
			holder.imageView.setVisibility(View.VISIBLE);
		} else {
			holder.imageView.setVisibility(View.INVISIBLE);
		}
	}

	/** 异步等待Dialog */
	private static final int DIALOG_WORKING = 1;

	@Override
	protected Dialog onCreateDialog(final int id) {
		switch (id) {
		// A cancelable, indeterminate dialog shown by deleteCurrentImage; any other id goes to the
		// base class.
		case DIALOG_WORKING:
			final ProgressDialog dialog = new ProgressDialog(this);
			dialog.setMessage("正在删除图片...");
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			dialog.setOnDismissListener(new FullImageDismissListener(this));
			dialog.setOnCancelListener(new FullImageCancelListener(this));
			return dialog;
		default:
			break;
		}
		return super.onCreateDialog(id);
	}

	/*
	 * Actions
	 */
	protected final void deleteCurrentImage() {
		GJApplication.getCrashReporter().logCode(233);
		showDialog(DIALOG_WORKING);
		// No request is made. A successful ApiResponse is built here and sent to handler as
		// message what 0, so the outcome is always success and is handled after the dialog is
		// shown.
		final ApiResponse r = new ApiResponse();
		r.success = true;
		final Message message = handler.obtainMessage(0, 0, 0);
		message.obj = r;
		handler.sendMessage(message);
	}

	public final void removeCurrentImage() {

		// Trace with 5 images. Removing pos 4 (the last) leaves position at 4, now past the new
		// end, and flips back; a following switchPage(false) turns it into 3. Removing pos 2 drops
		// position to 1 and flips forward; switchPage(true) then returns it to 2, which now holds
		// the old fourth image. Removing pos 0 rebinds the current and next pages in place.
		final int pos = position;
		final int total = this.images.size();
		final int remaining = total - 1;

		// When only one image is left, removing it empties the list and returns at once. With no
		// images, nothing happens.
		if (total > 1) {
			if (pos >= 0 && pos < total) {
				removalPending = true;
				ImageItem image = images.remove(pos);

				// 将要删除本地图的时候存起来
				if (image.title == null && image.uri != null) {
					// Only local images, those with no title but a Uri, are recorded for the
					// caller.
					deletedLocalImages.add(image.uri);
				}

				busy = true;
				if (pos == total - 1) {
					// Current is the last image
					if (position == 0) {
						updateTitle(position);
					}
					flipLayout.flipToPrevious();
				} else {
					// Current is the first or any middle image
					if (position > 0) {
						position--;
						flipLayout.flipToNext();
					} else {
						updateTitle(position);
						bindPage(
								flipLayout.getChildAt(1),
								(position >= 0 && position < this.images.size()) ? this.images
										.get(position) : null);
						bindNextPage(images.size());
					}
				}
				// The dots are resized to the shortened list.
				tipPoint.setPoints(images.size(), position);
			}
		} else if (remaining == 0) {
			images.clear();
			finishWithResult();
		}
	}

	private void updateTitle(final int pos) {
		if (!this.isStorePreview) {
			// The page number shown is 1-based. For pos 0 of 3 images the title is "第1张  (共3张)",
			// or "照片  (1/3)" in preview mode.
			centerText.setText("第" + (pos + 1) + "张  (共" + images.size() + "张)");
		} else {
			centerText.setText("照片  (" + (pos + 1) + "/" + images.size() + ")");
		}
	}

	/**
	 * 完成退出当前页，返回数据
	 */
	final void finishWithResult() {
		Intent r = new Intent();
		// Both lists travel through the cache under new ids from nextId. The intent carries only
		// the keys "image_data" and "local_image_deleted".
		String key = AppDataManager.nextId();
		AppDataManager.putToCache(key, images);
		r.putExtra("image_data", key);

		// 已删除的本地图片列表
		String key2 = AppDataManager.nextId();
		AppDataManager.putToCache(key2, deletedLocalImages);
		r.putExtra("local_image_deleted", key2);

		// RESULT_OK is set on every exit through here, whether or not anything was removed.
		setResult(RESULT_OK, r);
		finish();
	}

	boolean destroyed = false;

	boolean ready = true;

	boolean busy = false;

	/**
	 * Passed to flipLayout in onCreate as its selection callback.
	 */
	private SelectionCallback pageChangeListener = new FullImageNavListener(this);

	/**
	 * 滑动图片达到边界时的加载下一个图片
	 * 
	 * @param toNext
	 *            true 下一个
	 */
	protected final void switchPage(boolean toNext) {
		// position is clamped to 0..count-1. With 3 images at position 2, a forward switch stays
		// at 2. A normal switch rebinds only the page on that side; after a removal both sides are
		// rebound.
		final int count = images.size();

		if (removalPending) {
			// 删除了图片，切换后重新加载两侧页面
			removalPending = false;
			if (toNext) {
				if (position < count - 1) {
					position++;
				}
			} else {
				if (position > 0) {
					position--;
				}
			}
			bindNextPage(count);
			bindPrevPage();
		} else {
			// 正常切换
			if (toNext) {
				if (position < count - 1) {
					position++;
				}
				bindNextPage(count);
			} else {
				if (position > 0) {
					position--;
				}
				bindPrevPage();
			}
		}
		updateTitle(position);
		tipPoint.setCurrentPage(position);
		// Same delete-button rule as in onCreate.
		if ((position >= 0 && position < images.size()) && !isStorePreview) {
			boolean visibility = images.get(position).enabled;
			if (visibility) {
				rightButton.setVisibility(View.VISIBLE);
			} else {
				rightButton.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void bindPrevPage() {
		// 绑定上一页
		bindPage(flipLayout.getChildAt(0),
				(position > 0 ? images.get(position - 1) : null));
	}

	private void bindNextPage(int count) {
		// 绑定下一页
		bindPage(flipLayout.getChildAt(2), (position + 1 < count) ? images
				.get(position + 1) : null);
	}

	/*
	 * Life Cycle
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// The back key always returns the edited list with RESULT_OK instead of simply finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		// destroyed is set only here.
		destroyed = true;
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();

		// System.gc only asks the VM to collect.
		System.gc();
	}
	
	/**
	 * Created at construction, before onCreate. deleteCurrentImage sends its success message here.
	 */
	public Handler handler=new FullImageDeleteHandler(this);
	
}
