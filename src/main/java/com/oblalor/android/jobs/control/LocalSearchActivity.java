/*
 * Searches the cached full-time categories on the device as the user types. SearchTextWatcher
 * calls searchLocal with the trimmed, space-free keyword, which fills matches with sub-categories
 * and items whose name or pinyin contains it and hands them to a JobsFilterAdapter, and
 * ClearClickListener empties the box. The category data is loaded once in onCreate from the cache
 * FulltimeActivity writes, so a later cache update is not seen by an open screen.
 */
package com.oblalor.android.jobs.control;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.jobs.JobsCategoryLoader;
import com.oblalor.android.jobs.data.JobCategoryGroup;
import com.oblalor.android.jobs.data.JobCategoryItem;
import com.oblalor.android.jobs.data.JobCategoryResponse;
import com.oblalor.android.jobs.data.JobSubCategory;
import com.oblalor.android.jobs.ui.JobsFilterAdapter;
import com.oblalor.android.lib.util.DisplayUtil;

import java.util.Iterator;
import java.util.Vector;

public class LocalSearchActivity extends GJLifeActivity {

    TextView searchEdit;

    TextView noDataView;

    ListView resultList;

    int fromSource;

    private View centerTextContainer;

    private View centerInputContainer;

    ImageView clearButton;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_localsearch);
        centerTextContainer = findViewById(R.id.center_text_container);
        centerInputContainer = findViewById(R.id.center_input_container);
        searchEdit = (TextView) findViewById(R.id.center_edit);
        noDataView = (TextView) findViewById(R.id.mLocalSearchNoData);
        resultList = (ListView) findViewById(R.id.mLocalSearchResult);
        clearButton = (ImageView) findViewById(R.id.clear_btn);

        final View centerView = centerInputContainer;
        // Left and right margins of 58 dp, converted to pixels, inset the input container.
        final int mixMargin = DisplayUtil.dpToPx(58.0F);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) centerView.getLayoutParams();
        if (params == null) {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        params.rightMargin = mixMargin;
        params.leftMargin = mixMargin;

        // The title text is hidden and the search input shown in its place.
        centerTextContainer.setVisibility(View.GONE);
        centerInputContainer.setVisibility(View.VISIBLE);
        searchEdit.setSelected(true);
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        clearButton.setOnClickListener(new ClearClickListener(this));

        intent = getIntent();
        // Defaults to 0 here, while FulltimeActivity defaults to 1; searchLocal and the adapter
        // both read it.
        fromSource = intent.getIntExtra("extra_from", 0);
        // This may be null when no cache exists yet, and searchLocal then finds no matches.
        categoryData = JobsCategoryLoader.loadFullTimeCategory(context);
        if (!TextUtils.isEmpty(intialKeword)) {
            resultAdapter = new JobsFilterAdapter(this, fromSource, intialKeword);
        } else {
            resultAdapter = new JobsFilterAdapter(this, fromSource);
        }
        resultList.setAdapter(resultAdapter);
    }

    /**
     * 在本地分类中查找名称或拼音包含关键字的子类别（fromSource 为 3 时跳过）和职位
     */
    void searchLocal(final String keyWord) {
        // Results are rebuilt from scratch on each text change.
        matches.clear();
        // Only the keyword is lowercased; names and pinyin are compared as stored, so key ab
        // matches pinyin xabx but not AB.
        String key = keyWord.toLowerCase();
        // No cache gives a count of zero, so every search finds nothing.
        int count = categoryData == null ? 0 : categoryData.allCategories.size();
        for (int index = 0; index < count; index++) {
            final JobCategoryGroup categoryGroup = categoryData.allCategories.get(index);
            for (final Iterator itr = categoryGroup.subCategories.iterator(); itr.hasNext();) {
                final JobSubCategory subCategory = (JobSubCategory) itr.next();

                // A sub-category and its matching items are added separately in tree order, so one
                // keyword can yield a parent followed by its children.
                if (fromSource != 3 && (subCategory.name.contains(key) || subCategory.pinyin.contains(key))) {
                    matches.add(subCategory);
                }
                for (final Iterator itrItem = subCategory.subCategories.iterator(); itrItem.hasNext();) {
                    final JobCategoryItem categoryItem = (JobCategoryItem) itrItem.next();

                    if (categoryItem.name.contains(key) || categoryItem.pinyin.contains(key)) {
                        matches.add(categoryItem);
                    }

                }
            }
        }

        // With no matches the adapter is not updated and keeps its previous contents.
        if (matches.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.GONE);
            resultList.setVisibility(View.VISIBLE);
            resultAdapter.setContents(matches);
        }
    }

    @Override
    protected void onPause() {
        // Hides the soft keyboard whenever the screen leaves the foreground.
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getApplicationWindowToken(), 0);
        super.onPause();
    }

    private String intialKeword;

    JobCategoryResponse categoryData;

    private Intent intent;

    JobsFilterAdapter resultAdapter;

    /**
     * Filled by searchLocal and passed to the adapter; cleared at the start of each search.
     */
    Vector<Object> matches = new Vector<Object>();
}
