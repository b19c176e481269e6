/*
 * Lists the second-level categories of one first-level category loaded from DataCore and starts a
 * publish flow for a chosen entry. For categoryId -2 it shows a two-button header that switches
 * categoryId between 5 and 4, reloads the list and slides an indicator under the chosen button.
 * For any other id it loads that category's list directly. loadSubCategories needs categories
 * already loaded and listView already found, and activity results go to the active
 * PublishNavigator before this class handles them.
 */
package com.oblalor.android.control;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.DataCore;
import com.oblalor.android.R;
import com.oblalor.android.data.catalog.FilterCategory;
import com.oblalor.android.lib.ui.GJCustomListView;
import com.oblalor.android.publish.control.PublishNavigator;
import com.oblalor.android.ui.SubCategoryAdapter;

import java.util.Vector;

public class SubCategoryListActivity extends GJLifeActivity implements View.OnClickListener {
	boolean openServiceShop = false;
	boolean fromPublish;

	private GJCustomListView listView;
	private int categoryId, from;
	private String categoryName;
	private SubCategoryAdapter adapter;

	private Vector<FilterCategory> categories;
	private Vector<FilterCategory> subCategories;
	private Vector<FilterCategory> visibleCategories = new Vector<FilterCategory>();
	FilterCategory selectedCategory;
	private FilterCategory pendingCategory;
	private LinearLayout progressLayout;
	private LinearLayout noContentLayout;
	private LinearLayout subCategoryLayout;
	TextView livingServiceBtn ;
	private TextView shopServiceBtn;
	private PublishNavigator publishFlow;

	private Resources resources;
	private View centerBtnContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// finishedRelaunch comes from the superclass; when it is true no layout is set and none of
		// the view fields here get assigned.
		if (finishedRelaunch) {
			return;
		}
		setContentView(R.layout.activity_subcategory_list);
		progressLayout = (LinearLayout) findViewById(R.id.item_progress_large);
		noContentLayout = (LinearLayout) findViewById(R.id.mNoContentLayout);
		subCategoryLayout = (LinearLayout) findViewById(R.id.subcategory_ll);
		// Only visibleCategories is created at construction; the other lists are still null on a
		// first create, hence the null checks.
		if (categories != null) {
			categories.clear();
		}
		if (visibleCategories != null) {
			visibleCategories.clear();
		}
		if (subCategories != null) {
			subCategories.clear();
		}
		resources = this.getResources();
		// 提取数据
		final Intent intent = getIntent();
		if (intent != null) {
			// 获取二级类目信息
			categoryId = intent.getIntExtra("EXTRA_CATEGORY_ID", 0);
			from = intent.getIntExtra("extra_from", 0);
			openServiceShop = intent.getBooleanExtra("open_service_shop", false);
			fromPublish = intent.getBooleanExtra("extra_from_publish", false);

			listView = (GJCustomListView) findViewById(R.id.subcategory_listView);
			listView.setDivider(null);
			listView.setOnItemClickListener(new SubCategoryItemClickListener(this));

			categories = DataCore.loadCategories();
			if (categories != null && categories.size() > 0) {
				// 当为生活服务时，显示导航按钮
				if (categoryId == -2) {
					showSubCategories();
					findViewById(R.id.center_text_container)
							.setVisibility(View.GONE);
					centerBtnContainer = findViewById(R.id.center_2btn_container);
					centerBtnContainer.setVisibility(View.VISIBLE);
					// Converts 180dp to pixels for the screen density, e.g. 360px at density 2.0.
					centerBtnContainer.getLayoutParams().width = (int) TypedValue
							.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180,
									getResources().getDisplayMetrics());
					tabIndicator = findViewById(R.id.tab_indicator);
					livingServiceBtn = ((TextView) findViewById(R.id.center_btn1));
					shopServiceBtn = ((TextView) findViewById(R.id.center_btn2));
					livingServiceBtn.setText("生活服务");
					shopServiceBtn.setText("商务服务");
					livingServiceBtn.setOnClickListener(this);
					shopServiceBtn.setOnClickListener(this);

					// Posting defers the runnable until after onCreate returns and the view is
					// attached, so the buttons have a size and screen position.
					livingServiceBtn.post(new SubCategoryAutoClickRunnable(this));
				} else {
					showSubCategories();
					loadSubCategories();
				}

			} else {
				showMessageDialog("页面传递数据有误，请返回上一级重新选择类别哦！");
			}
		} else {
			showMessageDialog("页面传递数据有误，请返回上一级重新选择类别哦！");
		}
	}

	private void loadSubCategories() {
		// 获取一级类目下子类目
		selectedCategory = DataCore.findCategory(categories, categoryId);
		// A null result shows the error dialog and leaves the list and title as they were.
		if (selectedCategory == null) {
			showMessageDialog("页面传递数据有误，请返回上一级重新选择类别哦！");
		} else {
			categoryName = selectedCategory.getName();

			subCategories = selectedCategory.getChildren();
			if (subCategories != null && subCategories.size() > 0) {
				if (visibleCategories != null) {
					visibleCategories.clear();
				}
				for (int i = 0; i < subCategories.size(); ++i) {
					FilterCategory category = subCategories.get(i);
					// When publishing, only entries marked selected are shown, and under category
					// 6 the ids 10, 11 and 12 are left out; when browsing, only expanded entries
					// are shown.
					if (fromPublish) {
						if (category != null && category.isSelected()) {
							if (categoryId == 6
									&& (category.getId() == 11 || category.getId() == 10 || category.getId() == 12)) {
								continue;
							}
							visibleCategories.add(category);
						}
					} else {
						if (category != null && category.isExpanded()) {
							visibleCategories.add(category);
						}
					}

				}
				((TextView) findViewById(R.id.center_text)).setText(categoryName);

				// 对Adapter进行设值
				adapter = new SubCategoryAdapter(this);
				// The adapter gets the parent categoryId, not a position in visibleCategories.
				adapter.selectedIndex = categoryId;
				adapter.setContents(visibleCategories);

				listView.setAdapter(adapter);
			} else {
				showMessageDialog("页面传递数据有误，请返回上一级重新选择类别哦！");
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.center_btn1) {
			// 选定按钮1
			categoryId = 5;
			livingServiceBtn.setTextColor(resources.getColor(R.color.white));
			shopServiceBtn.setTextColor(resources.getColor(R.color.text_gray));
			loadSubCategories();
			highlightBtn(view);
		} else if (view.getId() == R.id.center_btn2) {
			// 选定按钮2
			categoryId = 4;
			livingServiceBtn.setTextColor(resources
					.getColor(R.color.text_gray));
			shopServiceBtn.setTextColor(resources.getColor(R.color.white));
			loadSubCategories();
			highlightBtn(view);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Once a publish has started, PublishNavigator gets the first claim on results; only
		// results it does not consume are handled below.
		if (publishFlow != null && publishFlow.handleActivityResult(requestCode, resultCode, data)) {
			return;
		}
		if (resultCode == RESULT_OK) {
			// Request 5 resumes publishing with selectedCategory and pendingCategory, and
			// startPublish does nothing if either is null. Request 768 passes RESULT_OK back to
			// the caller and closes this screen.
			if (requestCode == 5) {
				startPublish(selectedCategory, pendingCategory);
			} else if (requestCode == 768) {
				setResult(RESULT_OK);
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	void startPublish(FilterCategory mainCategory, FilterCategory category) {
		if (mainCategory == null || category == null) {
			return;
		}
		// The instance is kept so onActivityResult can route later results to it.
		publishFlow = new PublishNavigator(this, mainCategory.getId(), category.getId(), 2);
		publishFlow.startPublish();
	}

	private void showSubCategories() {
		progressLayout.setVisibility(View.GONE);
		subCategoryLayout.setVisibility(View.VISIBLE);
	}

	// 将指示条移动到选中按钮下方
	private void highlightBtn(View btn) {
		tabIndicator.setVisibility(View.VISIBLE);
		final int[] loc = new int[2];
		btn.getLocationOnScreen(loc);
		// Centres the indicator under the button in container coordinates. For a button at screen
		// x 300 and width 200, an indicator width of 40 and the container at x 200, the result is
		// 300 + 100 - 20 - 200 = 180.
		loc[0] = loc[0] + btn.getWidth() / 2 - tabIndicator.getWidth() / 2;

		final int[] loc2 = new int[2];
		centerBtnContainer.getLocationOnScreen(loc2);
		loc[0] -= loc2[0];

		// On the first call indicatorX is -1, so start and end match and the indicator appears
		// without sliding; later calls slide from the previous position.
		TranslateAnimation ta = new TranslateAnimation(
									indicatorX == -1 ? loc[0] : indicatorX,
									loc[0], 0, 0);
		ta.setFillEnabled(true);
		// Fill-after keeps the indicator drawn at the end position, since a TranslateAnimation
		// does not move the view's layout position.
		ta.setFillAfter(true);
		ta.setDuration(200);
		tabIndicator.startAnimation(ta);

		indicatorX = loc[0];
	}

	/**
	 * The indicator's last x in container coordinates, or -1 before the first highlight.
	 */
	private int indicatorX = -1;

	private View tabIndicator;
}
