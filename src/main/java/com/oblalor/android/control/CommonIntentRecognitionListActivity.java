/*
 * Adds keyword-to-category matching to the category post list when
 * ClientApplication.intentRecognitionEnabled is set. In category-match mode, loadPosts sends a
 * category-match request instead of loading posts. The matched list is then applied by
 * applyCategories, which keeps categories that have posts, takes the first one, may narrow it to a
 * supported subcategory, and then loads posts and filter data. For pageType 2, the right text
 * button opens SearchCategroyActivity with the match list passed through the DataCore cache, and
 * the picked category comes back in onActivityResult. For pageTypes 1, 3 and 4, getBaseTag runs
 * after each load and decides whether the all-categories search hint appears as a list footer or
 * as a fixed bar.
 */
package com.oblalor.android.control;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.DataCore;
import com.oblalor.android.ClientApplication;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.data.model.CategoryFilter;
import com.oblalor.android.data.model.MatchedCategory;
import com.oblalor.android.data.post.LoadResult;
import com.oblalor.android.lib.util.DensityUtil;
import com.oblalor.android.lib.util.PageConfig;
import com.oblalor.android.request.ApiRequestBuilder;
import com.oblalor.android.request.RequestHelper;

import java.util.ArrayList;
import java.util.Vector;

import org.apache.http.client.methods.HttpPost;

public class CommonIntentRecognitionListActivity extends
		CategoryPostListActivity {

	protected View globalSearchLayout;
	protected TextView globalSearchText;
	protected View searchHintLayout;
	protected TextView searchHintText;
	/**
	 * Matched categories that have at least one post; this is the list handed to the category
	 * picker in onClick.
	 */
	protected Vector<MatchedCategory> categoryList;
	protected CategoryFilter categoryFilter;
	/**
	 * Cleared when a match request starts and set once a category is applied; setSearchBarMode
	 * shows the right text button in view mode 0 only while it is true.
	 */
	protected boolean hasCategoryResult;

	/**
	 * Searches posts by keyword within the current category and city, starting at page index 0
	 * with the configured page size.
	 */
	static void requestKeywordPosts(
			final CommonIntentRecognitionListActivity activity) {
		RequestHelper.getInstance();
		RequestHelper.searchPosts(activity, new SearchPostsCallback(activity),
				activity.categoryId, activity.cityInfo, activity.keyword, 0,
				PageConfig.getPageSize());
	}

	/**
	 * Passes a matched list on to applyCategories; the untyped Vector is treated as holding
	 * MatchedCategory entries.
	 */
	static void onCategoriesMatched(
			final CommonIntentRecognitionListActivity activity,
			final Vector vector) {
		activity.applyCategories(vector);
	}

	/**
	 * Null input, empty input, or input where every category has zero posts all end in page state
	 * 22 with nothing loaded. For example, [A with 0 posts, B with 12, C with 3] becomes [B, C],
	 * and B is chosen.
	 */
	private void applyCategories(final Vector<MatchedCategory> categoryList) {
		if (categoryList != null && !categoryList.isEmpty()) {
			this.categoryList = new Vector<MatchedCategory>();
			for (final MatchedCategory category : categoryList) {
				if (category.getPostCount() > 0) {
					this.categoryList.add(category);
				}
			}
			if (this.categoryList.size() > 0) {
				// The first entry is read from the filtered list, so it always has posts.
				final MatchedCategory category2 = this.categoryList.get(0);
				categoryId = category2.getCategoryId();
				// -1000 is the same value resetSubcategory writes when it clears the subcategory;
				// it is replaced below only if a usable subcategory is found.
				subcategoryId = -1000;
				selectedCategories.clear();
				if (category2.subcategories != null
						&& category2.subcategories.size() > 0) {
					final MatchedCategory.Subcategory subcategory = findValidCategory(category2.subcategories);
					if (subcategory != null) {
						categoryId = subcategory.categoryId;
						subcategoryId = subcategory.subcategoryId;
					}
				}
				// Posts and filter data are requested before hasCategoryResult is set, and
				// setSearchBarMode reads that flag afterwards, which makes the right text button
				// visible.
				loadPosts(true);
				loadFilterData();
				hasCategoryResult = true;
				setSearchBarMode(viewMode);
			} else {
				onPageStateChanged(22);
			}
		} else {
			onPageStateChanged(22);
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		// Handles only the picker launched from onClick (request code 100) on pageType 2, with an
		// OK result and a category id different from the current one.
		if (pageType == 2
				&& requestCode == 100
				&& resultCode == Activity.RESULT_OK
				&& data.getIntExtra("extra_category_id", -1) != categoryId) {
			loadingView.setVisibility(View.GONE);
			// The picked category comes back as a DataCore cache key rather than as an object in
			// the Intent.
			final String extraString = data.getStringExtra("extra_picked_summary");
			MatchedCategory category = null;
			if (extraString == null) {
				category = null;
			} else {
				category = (MatchedCategory) DataCore.getFromCache(extraString, true);
			}
			if (category != null) {
				// applyCategories overwrites categoryList with the single picked entry, so the
				// full match list is put back afterwards for the next time the picker opens.
				final Vector<MatchedCategory> prevCategoryList = categoryList;
				final Vector<MatchedCategory> pickedCategoryList = new Vector<MatchedCategory>();
				pickedCategoryList.add(category);
				applyCategories(pickedCategoryList);
				categoryList = prevCategoryList;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Scans in order and stops at the first subcategory scoring below 50, even if later ones score
	 * higher. For example, scores [80 unsupported, 40 supported, 90 supported] return null,
	 * because the 40 ends the scan before the 90 is reached.
	 */
	private static MatchedCategory.Subcategory findValidCategory(
			final ArrayList<MatchedCategory.Subcategory> subcategories) {
		for (final MatchedCategory.Subcategory subcategory : subcategories) {
			if (subcategory.score < 50) {
				return null;
			}
			if (DataCore.isCategorySupported(subcategory.categoryId,
					subcategory.subcategoryId)) {
				return subcategory;
			}
		}
		return null;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// super.onCreate may already have finished the activity; in that case none of the views
		// below are set up.
		if (!isFinishing()) {
			if ((pageType == 2) && (titleBar != null)) {
				titleBar.setSearchVisible(false);
			}
			// Both hint views exist only on these page types with recognition enabled and an
			// adapter present; getBaseTag null-checks searchHintLayout and globalSearchLayout for
			// that reason.
			if ((pageType == 1
					|| pageType == 4 || pageType == 3)
					&& ClientApplication.intentRecognitionEnabled && postAdapter != null) {
				this.globalSearchLayout = findViewById(R.id.item_global_layout);
				this.globalSearchText = (TextView) findViewById(R.id.item_global_textview);
				this.globalSearchLayout
						.setOnClickListener(new GlobalSearchClickListener(this));
				// The hint is added as an adapter footer, so it scrolls at the end of the list,
				// while globalSearchLayout is a fixed part of the layout.
				final View searchHintFooter = LayoutInflater.from(mContext)
						.inflate(R.layout.item_list_text_arrow2, null, false);
				this.postAdapter.addFooterView(searchHintFooter);
				this.searchHintLayout = searchHintFooter
						.findViewById(R.id.item_list_text_arrow2);
				this.searchHintText = (TextView) this.searchHintLayout
						.findViewById(R.id.textview);
				this.searchHintLayout.setOnClickListener(new SearchHintClickListener(this));
				// Text already in the search box becomes the keyword, and both hint views show it
				// inside an orange font tag; with an empty box the footer stays hidden.
				if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
					CommonIntentRecognitionListActivity.this.keyword = searchEdit
							.getText().toString().trim();
					this.searchHintText
							.setText(Html
									.fromHtml("在全部分类中搜索<font color='#FF7733'>"
											+ this.keyword + "</font>"));
					this.globalSearchText
							.setText(Html
									.fromHtml("在全部分类中搜索<font color='#FF7733'>"
											+ this.keyword + "</font>"));
					this.searchHintLayout.setVisibility(View.VISIBLE);
				} else {
					this.searchHintLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	protected final void initViews() {
		super.initViews();
		if (pageType == 2) {
			onPageStateChanged(31);
			rightImageButton.setImageResource(R.drawable.item_title_search);
			rightTextButton.setText("类别");
			// 2 is the Android hidden soft-input state, so the keyboard does not open with the
			// page.
			getWindow().setSoftInputMode(2);
			final String extraKeyword = getIntent().getStringExtra("extra_keyword");
			// A keyword passed in the launching Intent is put into the box and the search button
			// is clicked from code, so the search starts without user input.
			if (!TextUtils.isEmpty(extraKeyword)) {
				searchTriggered = true;
				searchEdit.setText(extraKeyword);
				searchEdit.setCursorVisible(false);
				rightImageButton.performClick();
				listLoaded = true;
			}
			setSearchBarMode(0);
			switchListMode(0);
		}
	}

	@Override
	public void onClick(final View view) {
		final int id = view.getId();
		if (pageType == 2) {
			if (id == R.id.right_text_btn) {
				final Intent intent = new Intent(this,
						SearchCategroyActivity.class);
				// categoryList travels through the DataCore cache under a fresh id; the picker
				// receives only that id. Result code 100 ties this launch to the check in
				// onActivityResult.
				final String summary = DataCore.nextId();
				DataCore.putToCache(summary, categoryList);
				intent.putExtra("extra_result", summary);
				intent.putExtra("extra_selected_category_id",
						(categoryId == 4) ? 5 : categoryId);
				startActivityForResult(intent, 100);
				GJApplication.getCrashReporter().logCode(529);
				DensityUtil.trackClick(this, "bn_search_sort");
			} else {
				super.onClick(view);
			}
		} else {
			super.onClick(view);
		}
	}

	@Override
	public final void onKeywordSelected(final String keyword) {
		super.onKeywordSelected(keyword);
		// Refreshes the hint views for the newly chosen keyword.
		getBaseTag();
	}

	@Override
	public final void onSearchTextChanged(final String keyword) {
		// Saves the keyword to history, opens the job search screen with the keyword and from
		// value 2, and finishes this activity so the new search replaces it.
		saveSearchHistory(-1, keyword);
		final JobSearchIntents.SearchParams params = new JobSearchIntents.SearchParams();
		params.context = this;
		params.from = 2;
		final Intent intent = JobSearchIntents.createIntent(params);
		intent.putExtra("extra_keyword", keyword);
		intent.putExtra("extra_from", 2);
		startActivity(intent);
		finish();
	}

	/**
	 * Does nothing unless recognition is enabled. It prefers the keyword in the loader's search
	 * params over the field, and shows at most one of the two hint views. The footer is used only
	 * when load state is not 22 and the adapter holds real rows: with count 3, 1 header and 1
	 * footer, 3 > 2, so the footer shows. Otherwise the fixed bar shows.
	 */
	private void getBaseTag() {
		if (ClientApplication.intentRecognitionEnabled) {
            if ((pageType == 1)
                    || (pageType == 4)
                    || (pageType == 3)) {
                String keyWord = "";
                if ((postLoader != null) && (postLoader.getSearchParams() != null)) {
                    keyWord = postLoader.getSearchParams().keyword;
                } else {
                    keyWord = this.keyword;
                }
                if (!TextUtils.isEmpty(keyWord) && this.searchHintLayout != null) {
                    this.searchHintText
                            .setText(Html
                                    .fromHtml("去全部分类中搜索\"<font color='#FF7733'>"
                                            + keyWord + "\"</font>"));
                    this.globalSearchText
                            .setText(Html
                                    .fromHtml("去全部分类中搜索\"<font color='#FF7733'>"
                                            + keyWord + "\"</font>"));
                    // Use the list footer when posts are shown, otherwise the fixed bar
                    if ((loadState != 22)
                            && (postAdapter != null)
                            && (postAdapter.getCount() > postAdapter.getHeaderCount()
                                    + postAdapter.getFooterCount())) {
                        this.searchHintLayout.setVisibility(View.VISIBLE);
                        this.globalSearchLayout.setVisibility(View.GONE);
                        return;
                    }
                    this.globalSearchLayout.setVisibility(View.VISIBLE);
                    this.searchHintLayout.setVisibility(View.GONE);
                    return;
                }
                // An empty keyword hides both hint views.
                if (this.searchHintLayout != null) {
                    this.searchHintLayout.setVisibility(View.GONE);
                }
                if (this.globalSearchLayout != null) {
                    this.globalSearchLayout.setVisibility(View.GONE);
                    return;
                }
            } else {
                if (this.searchHintLayout != null) {
                    this.searchHintLayout.setVisibility(View.GONE);
                }
                if (this.globalSearchLayout != null) {
                    this.globalSearchLayout.setVisibility(View.GONE);
                }
            }
        }
	}

	@Override
	protected final void loadPosts(final boolean forceLoad) {
		if (ClientApplication.intentRecognitionEnabled) {
			// Match the keyword to categories first; the posts are loaded afterwards
			if (!pendingRefresh && isCategoryMatchMode()) {
				hasCategoryResult = false;
				RequestHelper.getInstance();
				final CategoryMatchCallback callback = new CategoryMatchCallback(this);
				final HttpPost request = ApiRequestBuilder.buildCategoryMatchRequest(
						CommonIntentRecognitionListActivity.this, categoryId,
						cityInfo.id, keyword);
				final NetRequest task = new NetRequest(
						0, request);
				task.setCallback(callback);
				RequestQueue.getInstance().add(task);
				loadingView.setVisibility(View.GONE);
				listLoaded = true;
				if (forceLoad) {
					onPageStateChanged(11);
					final String intro = (String) categoryDescriptions.get(categoryId);
					TextUtils.isEmpty(intro);
				}
			} else {
				super.loadPosts(forceLoad);
			}
			getBaseTag();
		} else {
			super.loadPosts(forceLoad);
		}
	}

	@Override
	protected final void onPostsLoaded(final LoadResult result) {
		super.onPostsLoaded(result);
		if (ClientApplication.intentRecognitionEnabled) {
			getBaseTag();
		}
	}

	@Override
	protected final void resetSubcategory() {
		// On pageType 2, everything is cleared to no category (-1), no subcategory (-1000) and no
		// filter group, and pendingRefresh is dropped; other page types keep the parent behaviour.
		if (pageType == 2) {
			categoryId = -1;
			subcategoryId = -1000;
			filterGroup = null;
			selectedCategories.clear();
			pendingRefresh = false;
		} else {
			super.resetSubcategory();
		}
	}

	@Override
	protected final void setSearchBarMode(final int viewMode) {
		super.setSearchBarMode(viewMode);
		if (pageType == 2) {
			// Branches on the viewMode field, not on the parameter. Mode 0 shows the category text
			// button only after a category result; mode 1 shows the search image button instead.
			if (this.viewMode == 0) {
				rightImageButton.setVisibility(View.GONE);
				rightTextButton.setVisibility(
						hasCategoryResult ? View.VISIBLE : View.GONE);
			} else if (this.viewMode == 1) {
				rightImageButton.setVisibility(View.VISIBLE);
				rightTextButton.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected final void onMorePostsLoaded(LoadResult result) {
		super.onMorePostsLoaded(result);
		// Refreshes the hint placement after more rows arrive, because a list that was empty may
		// now be long enough for the footer.
		getBaseTag();
	}
}
