/*
 * Reads a SectionItem from DataCore by the key in the "obj" extra, fills the header, and gives
 * each child a labelled image tile that reacts to taps. Tile images come from ImageManager. Cached
 * bitmaps go straight into tileBitmaps, while the others are counted in pendingImages and filled
 * in later by imageCallback. Every redraw goes through imageHandler, which calls showLoadedBitmaps
 * and hides the progress view. Child index i is tied to the i-th entry of categoryLayouts,
 * categoryTexts and tileBitmaps and to the i-th button, so all four must stay in the same order. A
 * tap opens a nested screen of the same kind, a job search or a web page, depending on the child's
 * link type.
 */
package com.oblalor.android.control;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.DataCore;
import com.oblalor.android.ClientApplication;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.dingdong.control.WebViewActivity;
import com.oblalor.android.data.ImageManager;
import com.oblalor.android.data.ImageTask;
import com.oblalor.android.data.model.SectionItem;
import com.oblalor.android.history.BrowseRecord;
import com.oblalor.android.history.HistoryDatabase;
import com.oblalor.android.lib.util.AppUtils;

import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Shows up to ten child entries of an SectionItem as an image-and-label grid, and opens the
 * tapped entry according to its action type.
 */
public class GjOperateActivity extends GJLifeActivity implements
		View.OnClickListener {
	/**
	 * Tile containers in child order; index i is the tile for child i and matches the tag used for
	 * that child's image request.
	 */
	Vector<LinearLayout> categoryLayouts;
	/**
	 * Labels in the same child order as categoryLayouts; loadCategoryImages writes child i's name
	 * into entry i.
	 */
	private Vector<TextView> categoryTexts;
	private LinearLayout emptyLayout, categoryLayout01, categoryLayout02, categoryLayout03,
	categoryLayout04, categoryLayout05, categoryLayout06, categoryLayout07,
	categoryLayout08, categoryLayout09, categoryLayout10, headerLayout;

	private TextView headerTitle, headerSubtitle, titleText, categoryText03,
	 categoryText04, categoryText05, categoryText06,
			categoryText07, categoryText08, categoryText09, categoryText10, categoryText01, categoryText02;

	/**
	 * Clickable tiles, matched by identity in onClick; button N maps to child N-1 through childAt.
	 */
	private LinearLayout categoryButton01, categoryButton02, categoryButton03,
	categoryButton04, categoryButton05, categoryButton06, categoryButton07,
	categoryButton08, categoryButton09, categoryButton10;
	/**
	 * operateInfo is the item this screen shows; selectedItem is the child last picked in onClick.
	 */
	private SectionItem operateInfo, selectedItem;
	private Bitmap currentBitmap;
	/**
	 * Children of operateInfo, re-read in loadCategoryImages and onClick before they are indexed.
	 */
	private Vector<SectionItem> sectionList;
	/**
	 * Value of the "extra_from" extra, -1 when absent; only the value 1 makes a job-search tap
	 * write a browse record.
	 */
	private int fromSource;
	private Context mContext;
	LinearLayout progressLayout;

	
	/**
	 * Sizes a tile image to a third of the short screen side minus 34 dip and keeps the bitmap's
	 * height-to-width ratio. For example, with a short side of 1080 px and 102 px for the margin,
	 * width is 978 / 3 = 326; a 200 x 100 bitmap has ratio 0.5, so height is 163.
	 */
	static void resizeImageView(ImageView imageView, Bitmap bitmap) {
		float aspectRatio = (float) bitmap.getHeight() / (float) bitmap.getWidth();
		int sumWidth = GJApplication.getShortSide() - AppUtils.dipToPx(34.0F);
		int width = sumWidth / 3;
		int height = (int) (aspectRatio * (float) width);
		imageView.getLayoutParams().height = height;
		imageView.getLayoutParams().width = width;
	}

	/**
	 * Called from imageHandler after each redraw message.
	 */
	private void hideProgress() {
		progressLayout.setVisibility(View.GONE);
	}

	// 把已加载的图片设为各分类图片的背景
	private void showLoadedBitmaps() {
		// Each bitmap is put into the tile of the child it was requested for.
		if (loadedBitmaps != null && loadedBitmaps.size() > 0) {
			// Walks the slots by child index rather than walking loadedBitmaps, because
			// loadedBitmaps is in arrival order; loadedBitmaps only serves as a not-empty check.
			for (int i = 0; i < tileBitmaps.length; i++) {
				if (tileBitmaps[i] == null) {
					continue;
				}
				LinearLayout layout = categoryLayouts.elementAt(i);
				ImageView imageView = (ImageView) layout.findViewById(R.id.img);
				Bitmap bitmap = tileBitmaps[i];
				resizeImageView(imageView, bitmap);
				// The container background is cleared and the bitmap is set on the image view
				// instead.
				layout.setBackgroundDrawable(null);
				imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// When the inherited flag is set, no views are looked up and nothing is loaded.
		if (mApplicationStopedUnexpectedly) {
			return;
		}

		setContentView(R.layout.activity_operate);

		mContext = this.getApplicationContext();

		titleText = (TextView) findViewById(R.id.center_text);

		headerLayout = (LinearLayout) findViewById(R.id.layout11);

		headerTitle = (TextView) findViewById(R.id.des_title);
		headerSubtitle = (TextView) findViewById(R.id.des_subtitle);

		// Layouts and texts are added in 01 to 10 order so that the vector index equals the child
		// index.
		categoryLayouts = new Vector<LinearLayout>();
		categoryLayout01 = (LinearLayout) findViewById(R.id.layout01);
		categoryLayouts.add(categoryLayout01);
		categoryLayout02 = (LinearLayout) findViewById(R.id.layout02);
		categoryLayouts.add(categoryLayout02);
		categoryLayout03 = (LinearLayout) findViewById(R.id.layout03);
		categoryLayouts.add(categoryLayout03);
		categoryLayout04 = (LinearLayout) findViewById(R.id.layout04);
		categoryLayouts.add(categoryLayout04);
		categoryLayout05 = (LinearLayout) findViewById(R.id.layout05);
		categoryLayouts.add(categoryLayout05);
		categoryLayout06 = (LinearLayout) findViewById(R.id.layout06);
		categoryLayouts.add(categoryLayout06);
		categoryLayout07 = (LinearLayout) findViewById(R.id.layout07);
		categoryLayouts.add(categoryLayout07);
		categoryLayout08 = (LinearLayout) findViewById(R.id.layout08);
		categoryLayouts.add(categoryLayout08);
		categoryLayout09 = (LinearLayout) findViewById(R.id.layout09);
		categoryLayouts.add(categoryLayout09);
		categoryLayout10 = (LinearLayout) findViewById(R.id.layout10);
		categoryLayouts.add(categoryLayout10);
		categoryTexts = new Vector<TextView>();
		categoryText01 = (TextView) findViewById(R.id.text01);
		categoryTexts.add(categoryText01);
		categoryText02 = (TextView) findViewById(R.id.text02);
		categoryTexts.add(categoryText02);
		categoryText03 = (TextView) findViewById(R.id.text03);
		categoryTexts.add(categoryText03);
		categoryText04 = (TextView) findViewById(R.id.text04);
		categoryTexts.add(categoryText04);
		categoryText05 = (TextView) findViewById(R.id.text05);
		categoryTexts.add(categoryText05);
		categoryText06 = (TextView) findViewById(R.id.text06);
		categoryTexts.add(categoryText06);
		categoryText07 = (TextView) findViewById(R.id.text07);
		categoryTexts.add(categoryText07);
		categoryText08 = (TextView) findViewById(R.id.text08);
		categoryTexts.add(categoryText08);
		categoryText09 = (TextView) findViewById(R.id.text09);
		categoryTexts.add(categoryText09);
		categoryText10 = (TextView) findViewById(R.id.text10);
		categoryTexts.add(categoryText10);

		categoryButton01 = (LinearLayout) findViewById(R.id.layout_item_01);
		categoryButton01.setOnClickListener(this);
		categoryButton02 = (LinearLayout) findViewById(R.id.layout_item_02);
		categoryButton02.setOnClickListener(this);
		categoryButton03 = (LinearLayout) findViewById(R.id.layout_item_03);
		categoryButton03.setOnClickListener(this);
		categoryButton04 = (LinearLayout) findViewById(R.id.layout_item_04);
		categoryButton04.setOnClickListener(this);
		categoryButton05 = (LinearLayout) findViewById(R.id.layout_item_05);
		categoryButton05.setOnClickListener(this);
		categoryButton06 = (LinearLayout) findViewById(R.id.layout_item_06);
		categoryButton06.setOnClickListener(this);
		categoryButton07 = (LinearLayout) findViewById(R.id.layout_item_07);
		categoryButton07.setOnClickListener(this);
		categoryButton08 = (LinearLayout) findViewById(R.id.layout_item_08);
		categoryButton08.setOnClickListener(this);
		categoryButton09 = (LinearLayout) findViewById(R.id.layout_item_09);
		categoryButton09.setOnClickListener(this);
		categoryButton10 = (LinearLayout) findViewById(R.id.layout_item_10);
		categoryButton10.setOnClickListener(this);
		
		progressLayout = (LinearLayout) findViewById(R.id.item_progress_large);
		emptyLayout = (LinearLayout) findViewById(R.id.mNoContentLayout);
		

		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}

		// A missing extra gives -1; the nested screens opened from onClick set no "extra_from", so
		// they always get -1.
		fromSource = intent.getIntExtra("extra_from", -1);

		String strMapKey = intent.getStringExtra("obj");

		// The item comes from DataCore under the key in the "obj" extra. A missing key closes
		// the screen.
		if (!DataCore.containsCacheKey(strMapKey)) {
			finish();
			return;
		} else {
			// The item is read from the cache with the true flag; if the result is null, the
			// header stays unset and loadCategoryImages does nothing.
			operateInfo = (SectionItem) DataCore.getFromCache(strMapKey, true);

			if (operateInfo != null && operateInfo != null) {
				titleText.setText(operateInfo.getName());
				// One item name selects a different header drawable; every other name uses the
				// second drawable.
				if (operateInfo.getName().equals("苹果专区"))
					headerLayout.setBackgroundResource(R.drawable.secondhand_yunyin_lable_anjia);
				else
					headerLayout.setBackgroundResource(R.drawable.secondhand_yunyin_lable_baobao);
				
				headerTitle.setText(operateInfo.getName()); 
				headerSubtitle.setText(operateInfo.getSubtitle());
			}
			// Runs even when operateInfo is null, because loadCategoryImages checks for that
			// itself.
			loadCategoryImages();
		}
	}
	
	final void showLoading() {
		progressLayout.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.GONE);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		// Dialog 4 offers either retrying the whole image load or leaving the screen.
		case 4:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.dialog_title_prompt)
					.setMessage(R.string.networknoresponse)
					.setPositiveButton(R.string.RETRY,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {

									// Retry runs loadCategoryImages again on the same fields,
									// adding to pendingImages and loadedBitmaps.
									loadCategoryImages();
								}
							})
					.setNegativeButton(R.string.CANCEL,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							}).create();
			break;

		default:
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	/**
	 * Labels each tile with its child's name, then asks ImageManager for each child's image in the
	 * "actionImage" cache folder, with the child index as the tag. A cached bitmap is stored at
	 * once. Otherwise pendingImages is raised before resolveTask, so a callback that arrives
	 * during resolveTask already finds the request counted.
	 */
	final void loadCategoryImages() {
		if (operateInfo != null) {
			showLoading();
			sectionList = operateInfo.getChildren();
			for (int i = 0; i < sectionList.size(); i++) {
				categoryTexts.elementAt(i).setText(sectionList.elementAt(i).getName());
			}
			for (int i = 0; i < sectionList.size(); i++) {
				String url = sectionList.elementAt(i).getImageUrl();
				LinearLayout layout = categoryLayouts.elementAt(i);
				// Children without an image URL keep their tile unrequested and are not counted.
				if (url != null && layout != null) {
					ImageTask request = new ImageTask();
					request.imageUrl = url;
					request.cacheDirName = "actionImage";
					request.callback = imageCallback;
					// onSuccess uses this index to place the bitmap in tileBitmaps.
					request.tag = Integer.valueOf(i);
					currentBitmap = ImageManager.getInstance().getCachedBitmap(
							request);
					if (currentBitmap == null){
						pendingImages.incrementAndGet();
						ImageManager.getInstance().resolveTask(request);
					} else{
						loadedBitmaps.add(currentBitmap);
						tileBitmaps[i] = currentBitmap;
					}
				}
			}
			// This first message draws the bitmaps found in the cache and hides the progress view.
			// Downloads that finish later send another message from onImageFinished. loadedBitmaps
			// is created with the object, so this message is sent on every call.
			if(loadedBitmaps != null){
				Message message = new Message();
				message.obj = loadedBitmaps;
				message.what = 1;
				imageHandler.sendMessage(message);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Refreshes sectionList from operateInfo so that childAt indexes the current children.
		if (operateInfo != null)
			sectionList = operateInfo.getChildren();
		
		if (v == categoryButton01) {
			selectedItem = childAt(0);
		} else if (v == categoryButton02) {
			selectedItem = childAt(1);
		} else if (v == categoryButton03) {
			selectedItem = childAt(2);
		} else if (v == categoryButton04) {
			selectedItem = childAt(3);
		} else if (v == categoryButton05) {
			selectedItem = childAt(4);
		} else if (v == categoryButton06) {
			selectedItem = childAt(5);
		} else if (v == categoryButton07) {
			selectedItem = childAt(6);
		} else if (v == categoryButton08) {
			selectedItem = childAt(7);
		} else if (v == categoryButton09) {
			selectedItem = childAt(8);
		} else if (v == categoryButton10) {
			selectedItem = childAt(9);
		}
		
		// If the view is none of the ten buttons, selectedItem keeps its last value. A tile
		// without a child gives null and the click is ignored.
		if (selectedItem == null) {
			return;
		}
		SectionItem category = selectedItem;
		ClientApplication.getCrashReporter().logCodeMessage(806,
				category.getName());
		AppUtils.onEventWithParam(mContext,
				"Operation_Category_Click", "专区名称", category.getName());
		// Link type 1 opens a nested screen of this class, 2 a job search and 3 a web page; any
		// other value does nothing beyond the logging above.
		int actionCode = category.getLinkType();
		if (actionCode == 1) {
			Intent intent = new Intent();
			intent.setClass(mContext, GjOperateActivity.class);
			String strObjKey = DataCore.nextId();
			// The child is handed over through DataCore. onCreate reads it back with
			// getData(key, true).
			DataCore.putToCache(strObjKey, category);
			intent.putExtra("obj", strObjKey);
			startActivity(intent);
		} else if (actionCode == 2) {
			// The query params must be JSON with an object under "SearchPostsByJson2" that holds
			// categoryId; majorCategoryScriptIndex defaults to -1. Any exception, such as
			// unparsable JSON, is caught and the tap does nothing more.
			try {
				String strJson = category.getQueryParams();
				JSONObject obj = new JSONObject(strJson);

				JSONObject params = obj.optJSONObject("SearchPostsByJson2");
				if (params != null) {
					int categoryId = params.optInt("categoryId", -1);
					int subcategoryId = params
							.optInt("majorCategoryScriptIndex", -1);
					// Without a categoryId no search screen opens and no record is written.
					if (categoryId != -1) {
						JobSearchIntents.SearchParams searchParams = new JobSearchIntents.SearchParams();
						searchParams.activity = this;
						searchParams.mode = 1;
						searchParams.categoryId = categoryId;

						Intent intent = JobSearchIntents
								.createIntent(searchParams);

						intent.putExtra(
								"extra_category_id",
								categoryId);
						intent.putExtra(
								"extra_subcategory_id",
								subcategoryId);
						intent.putExtra("extra_subcategory_name",
								category.getName());

						intent.putExtra("extra_filter_params", category.getFilterParams());
						intent.putExtra("extra_query_params", category.getQueryParams());
						
						if (fromSource == 1) { // 新增浏览记录
							BrowseRecord record = new BrowseRecord();
							record.setCategoryId(categoryId);
							record.setSubCategoryId(subcategoryId);
							record.setName(category
									.getName());
							record.setItemName("");
							record.setItemId(category
									.getItemId());
							record.setFrom(fromSource);
							record.setActivityName("CategoryPostListActivity");
							record.setCategoryKey(category.getCategoryKey());
							HistoryDatabase.getInstance().addRecord(this, record);
						}
						startActivity(intent);
					}
				}
			} catch (Exception e) {

			}
		} else if (actionCode == 3) {
			// The child's URL and name go to WebViewActivity as the "URL" and "title" extras.
			String url = category.getUrl();
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("title", category.getName());
			intent.putExtra("URL", url);
			startActivity(intent);
		}
	}

	/**
	 * Created along with the activity, so it is bound to the main looper; messages posted by the
	 * image callbacks are handled there, whichever thread sent them.
	 */
	final Handler imageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				showLoadedBitmaps();
				hideProgress();
			}
		}
	};

	/**
	 * Bitmaps in arrival order; showLoadedBitmaps only checks whether it is empty.
	 */
	public Vector<Bitmap> loadedBitmaps = new Vector<Bitmap>(10);
	/**
	 * One slot per tile, indexed by child; null slots are skipped when drawing.
	 */
	private final Bitmap[] tileBitmaps = new Bitmap[10];
	/**
	 * Number of image requests sent but not yet answered.
	 */
	private final AtomicInteger pendingImages = new AtomicInteger();

	/**
	 * Returns null for an index past the last child; with four children, tile 6 (index 5) gives
	 * null.
	 */
	private SectionItem childAt(int index) {
		return index < sectionList.size() ? sectionList.elementAt(index) : null;
	}

	/**
	 * Each answered request lowers the count, and the redraw message is sent once it reaches zero
	 * or below. With three uncached images, only the third answer sends it.
	 */
	private void onImageFinished() {
		if (pendingImages.decrementAndGet() <= 0) {
			Message message = new Message();
			message.obj = loadedBitmaps;
			message.what = 1;
			imageHandler.sendMessage(message);
		}
	}
	/**
	 * Failures and successes both end in onImageFinished, so a failed download still lets the last
	 * answer trigger the redraw.
	 */
	private ImageManager.ImageCallback imageCallback = new ImageManager.ImageCallback() {

		@Override
		public void onError() {
			onImageFinished();
		}

		@Override
		public void onSuccess(final Bitmap bitmap, final ImageTask task) {
			// Every finished request is counted, failed or not, and the "all loaded" message is
			// sent once no requested image is still pending.
			if (bitmap != null && loadedBitmaps != null) {
				// The cast relies on the Integer tag set in loadCategoryImages.
				tileBitmaps[(Integer) task.tag] = bitmap;
				loadedBitmaps.add(bitmap);
			}
			onImageFinished();
		}
	};

}
