/*
 * Runs a keyword search on top of CategoryPostListActivity. When fromType is 2 and no category is
 * set (categoryId -1), reloadData first asks for matching categories. applyCategories then takes
 * the first category that has posts, plus a well-matched subcategory if the local catalog has one,
 * and loads its list and filters. A synthetic "majorScriptIndex" group is put at the front of each
 * filter response so the subcategory can be switched from the filter bar. The text button opens
 * SearchCategroyActivity to pick another matched category, and that choice comes back through
 * onActivityResult.
 */
package com.oblalor.android.control;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.data.catalog.CategoryGroup;
import com.oblalor.android.data.catalog.CategoryNode;
import com.oblalor.android.data.catalog.CategoryResponse;
import com.oblalor.android.data.catalog.FilterCategory;
import com.oblalor.android.data.model.MatchedCategory;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.ImageUrlBuilder;
import com.oblalor.android.request.RequestHelper;

import java.util.ArrayList;
import java.util.Vector;

public class SearchActivity extends CategoryPostListActivity {
    private Vector<MatchedCategory> categories;
    private boolean hasCategories;
    private MatchedCategory categoryPlaceholder;

    // 搜索类别请求返回后由回调调用
    static void onCategoriesLoaded(SearchActivity activity, Vector vector) {
        // Passes the raw Vector on to applyCategories unchecked.
        activity.applyCategories(vector);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
    }

    @Override
    protected final void initViews() {
        super.initViews();

        setViewState(31);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // A non-empty "extra_keyword" fills the search box and fires the right image button's
        // click handler programmatically, then listLoaded is set.
        final String keyword = getIntent().getStringExtra("extra_keyword");
        if (!TextUtils.isEmpty(keyword)) {
            centerInputContainer.setVisibility(View.VISIBLE);
            keywordSet = true;
            searchEdit.setText(keyword);
            rightImageButton.performClick();
            listLoaded = true;
        }

        floatCityButton.setSelected(true);
        rightTextButton.setText("类别");
        setSearchBarMode(1);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.right_text_btn) {
            // The category list travels through DataCore's cache under a fresh id rather than
            // inside the Intent; the picker reads it back from "extra_result". Category 4 is sent
            // as 5 for the preselection. Request code 100 is matched in onActivityResult.
            Intent intent = new Intent(this, SearchCategroyActivity.class);
            String summary = DataCore.nextId();
            DataCore.putToCache(summary, categories);
            intent.putExtra("extra_result", summary);
            intent.putExtra("extra_selected_category_id", categoryId == 4 ? 5 : categoryId);
            startActivityForResult(intent, 100);
            GJApplication.getInstance().recordEvent(529);
            AppUtils.onEvent(this, "bn_search_sort");
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected final void applyFilters(CategoryResponse fl) {
        // Null and type-14 responses go straight to the base class. Otherwise the first existing
        // majorScriptIndex group is removed and a new one is inserted at index 0, so calling again
        // on the same response replaces that group rather than adding a second.
        if (fl != null && fl.type != 14) {
            for (int i = 0; i < fl.groups.size(); i++) {
                if (fl.groups.get(i).code.equals("majorScriptIndex")) {
                    fl.groups.remove(i);
                    break;
                }
            }
            CategoryGroup category = new CategoryGroup();
            category.name = categoryPlaceholder == null || TextUtils.isEmpty(categoryPlaceholder.name) ?
                    "类别" : categoryPlaceholder.name;
            category.code = "majorScriptIndex";

            category.options = CategoryResponse.createCategoryValues(fl.type);

            fl.groups.add(0, category);
        }
        super.applyFilters(fl);
    }

    @Override
    public final void onFilterChanged(ArrayList<CategoryNode> filtersChanged) {
        // Only a change that is exactly the single majorScriptIndex filter is handled here. Any
        // other change, including several filters at once, goes to the base class.
        if (filtersChanged.size() == 1 && filtersChanged.get(0).type.equals("majorScriptIndex")) {
            selectedFilters.clear();
            // Non-numeric values parse to -1000, and -1 is also mapped to -1000 with
            // selectedFilters left empty. For example, "-1" clears the subcategory, while "12"
            // stores subcategory 12 as the only selected filter.
            subcategoryId = ImageUrlBuilder.parseInt(filtersChanged.get(0).value, -1000);
            if (subcategoryId == -1) {
                subcategoryId = -1000;
            } else {
                selectedFilters.put("majorScriptIndex", new CategoryNode("", String.valueOf(subcategoryId),
                        "majorScriptIndex"));
            }

            // SearchFilterRunnable is posted to the input container's queue, so it runs on the UI
            // thread after the current event.
            centerInputContainer.post(new SearchFilterRunnable(this));

            reloadData(true);
        } else {
            super.onFilterChanged(filtersChanged);
        }
    }

    @Override
    protected final void reloadData(boolean refresh) {
        // In the no-category search case, the matched-category request runs instead of a list
        // load. hasCategories stays false until applyCategories sets it, which keeps the text
        // button hidden in view mode 0.
        if (fromType == 2 && categoryId == -1) {
            hasCategories = false;
            RequestHelper.getInstance().searchCategories(this, new SearchCategoryListener(this),
                    categoryId, cityInfo, keyword, 0, GJApplication.customerId);
            quickFilterContainer.setVisibility(View.GONE);
            listLoaded = true;

            if (refresh) {
                setViewState(11);
                if (!TextUtils.isEmpty((String) categoryDescriptions.get(categoryId))) {
                }
            }
        } else {
            super.reloadData(refresh);
        }
    }

    @Override
    protected final void resetSubcategory() {
        // Restores the categoryId -1 that reloadData checks for, so the next reload with fromType
        // 2 asks for matched categories again.
        categoryId = -1;
        subcategoryId = -1000;
        filterGroup = null;
        selectedFilters.clear();
    }

    private void applyCategories(Vector<MatchedCategory> categories) {
        // Null or empty input, or a list with no entry that has posts, ends in view state 22
        // without changing categoryId.
        if (categories == null || categories.isEmpty()) {
            setViewState(22);
            return;
        }
        this.categories = new Vector<MatchedCategory>();
        for (MatchedCategory category : categories) {
            // Entries with zero posts are dropped. The filtered copy replaces this.categories, and
            // that is the list the picker later receives.
            if (category.getPostCount() > 0) {
                this.categories.add(category);
            }
        }
        if (this.categories.size() > 0) {
            // The first entry comes from the filtered list, so it has at least one post.
            final MatchedCategory c = this.categories.get(0);
            categoryId = c.getCategoryId();
            subcategoryId = -1000;
            selectedFilters.clear();
            // The subcategory is used only when pickCategory returns one; otherwise the top-level
            // category loads with subcategoryId -1000.
            if (c.subcategories != null && c.subcategories.size() > 0) {
                MatchedCategory.Subcategory sc = pickCategory(c.subcategories);
                if (sc != null) {
                    categoryId = sc.categoryId;
                    subcategoryId = sc.subcategoryId;
                }
            }
            // categoryId is now set, so reloadData takes the base-class path instead of searching
            // categories again. hasCategories is set before setSearchBarMode so the text button
            // can appear.
            reloadData(true);
            loadFilters();
            hasCategories = true;
            setSearchBarMode(viewMode);
        } else {
            setViewState(22);
        }
    }

    private static MatchedCategory.Subcategory pickCategory(ArrayList<MatchedCategory.Subcategory> secondaries) {
        // Scans in order and returns null at the first match rate below 50, so later entries are
        // never checked; with rates 80, 40, 90 only the first two are examined. An entry is
        // returned when its category exists in the loaded catalog and has a child with its
        // subcategory id.
        MatchedCategory.Subcategory found;
        for (MatchedCategory.Subcategory secondary : secondaries) {
            found = secondary;
            if (found.matchRate < 50) {
                return null;
            }
            FilterCategory category = DataCore.findCategoryInList(DataCore.loadCategories(), found.categoryId);
            if (category != null && DataCore.findCategoryInList(category.getChildren(), found.subcategoryId) != null) {
                return found;
            }
        }
        return null;
    }

    @Override
    protected final void setSearchBarMode(int mode) {
        super.setSearchBarMode(mode);
        // Mode 0 shows the text button only after categories have been applied, and mode 1 shows
        // the image button instead. Other modes keep whatever the base class set.
        if (viewMode == 0) {
            rightImageButton.setVisibility(View.GONE);
            rightTextButton.setVisibility(hasCategories ? View.VISIBLE : View.GONE);
        } else if (viewMode == 1) {
            rightImageButton.setVisibility(View.VISIBLE);
            rightTextButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // Nothing changes when the picked id equals the current category, or when no cached
            // summary comes back.
            final int pickedCategoryId = data.getIntExtra("extra_category_id", -1);
            if (pickedCategoryId != categoryId) {
                quickFilterContainer.setVisibility(View.GONE);
                final MatchedCategory c = data.getStringExtra("extra_picked_summary") == null ? null :
                        (MatchedCategory) DataCore.getFromCache(data.getStringExtra("extra_picked_summary"), true);
                if (c != null) {
                    final Vector<MatchedCategory> oldCategories = categories;
                    final Vector<MatchedCategory> newCategories = new Vector<MatchedCategory>();
                    newCategories.add(c);
                    // applyCategories overwrites this.categories with the single pick. Restoring
                    // the old vector keeps the full list for the next time the picker opens.
                    applyCategories(newCategories);

                    categories = oldCategories;
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
