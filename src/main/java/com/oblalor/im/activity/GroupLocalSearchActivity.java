/*
 * Filters a locally loaded job-category tree by the text typed in the title bar's input box, and
 * shows the matches in a list or a no-data text when nothing matches. onCreate lays out the input
 * box, reads the source type from the intent, loads the category index and attaches the adapter.
 * filterResults reads searchIndex, searchAdapter, noDataText and resultList, so it relies on
 * onCreate having set all of them first.
 */
package com.oblalor.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.im.adapter.FulltimeCategoryAdapter;
import com.oblalor.im.image.JobsCategoryLoader;
import com.oblalor.model.CategoryConfig;
import com.oblalor.model.CategoryItem;
import com.oblalor.model.SubCategory;

import java.util.Vector;

/**
 * 圈子本地搜索页面
 */
public class GroupLocalSearchActivity extends BaseActivity {
    private View centerTextContainer;
    private View centerInputContainer;
    private View inputSearchIcon;

    TextView noDataText;
    ListView resultList;
    TextView centerEdit;
    ImageView clearBtn;
    FulltimeCategoryAdapter searchAdapter;
    CategoryConfig searchIndex;
    Vector<Object> results = new Vector<Object>();

    private Intent intent;
    private Context context;
    private ImageView leftImageBtn;

    private String keyword;

    int fromType;

    /**
     * Rebuilds results from scratch on each call, walking every category, then its items, then
     * each item's sub-items, so a parent item is added before its matching children. Matching is a
     * plain substring test. Only the query is lowercased: for "JAVA" the test is "java" against
     * name and pinyin as stored. An empty query matches everything.
     */
    final void filterResults(String text) {
        results.clear();
        String lowerText = text.toLowerCase();
        int size = searchIndex.categories.size();
        for (int i = 0; i < size; i++) {
            for (CategoryItem item : searchIndex.categories.get(i).subClasses) {
                // 来源为 3 时只匹配子项
                if (fromType != 3 && (item.name.contains(lowerText) || item.pinyin.contains(lowerText))) {
                    results.add(item);
                }
                // Sub-items are tested whether or not their parent matched, so a parent and
                // several of its children can all appear in the same result list.
                for (SubCategory subItem : item.subClasses) {
                    if (!subItem.name.contains(lowerText) && !subItem.pinyin.contains(lowerText)) {
                        continue;
                    }
                    results.add(subItem);
                }
            }
        }
        // setContents is only called when there are matches, so on an empty result the adapter
        // keeps its previous contents while the list is hidden.
        if (results.size() == 0) {
            noDataText.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.GONE);
        } else {
            noDataText.setVisibility(View.GONE);
            resultList.setVisibility(View.VISIBLE);
            searchAdapter.setContents(results);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_group_localsearch);
        context = this;

        initViews();

        // The cast assumes the container sits in a RelativeLayout. If it has no params yet,
        // full-size params are created so the margins below can still be applied.
        LayoutParams layoutParams = (LayoutParams) centerInputContainer.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        layoutParams.leftMargin = layoutParams.rightMargin = AppUtils.dipToPx(77.0F);
        centerInputContainer.setLayoutParams(layoutParams);
        inputSearchIcon.setVisibility(View.VISIBLE);
        // A 27dp left padding keeps typed text clear of the search icon made visible above; the
        // other paddings are kept as they were.
        centerEdit.setPadding(AppUtils.dipToPx(27.0F), centerEdit.getPaddingTop(), centerEdit.getPaddingRight(), centerEdit.getPaddingBottom());

        intent = getIntent();
        // Defaults to 0 when the extra is missing. The value is used in filterResults and passed
        // to the adapter.
        fromType = intent.getIntExtra("extra_from", 0);

        // Loaded here, before any filtering, because filterResults dereferences searchIndex.
        searchIndex = JobsCategoryLoader.loadJobsCategory(context);

        if (!TextUtils.isEmpty(keyword)) {
            searchAdapter = new FulltimeCategoryAdapter(this, fromType, keyword);
        } else {
            searchAdapter = new FulltimeCategoryAdapter(this, fromType);
        }
        resultList.setAdapter(searchAdapter);
    }

    @Override
    protected final void initViews() {
        // 基础View
        centerTextContainer = findViewById(R.id.center_text_container);
        centerInputContainer = findViewById(R.id.center_input_container);
        inputSearchIcon = findViewById(R.id.input_search_icon);

        centerEdit = (TextView) findViewById(R.id.center_edit);
        noDataText = (TextView) findViewById(R.id.mLocalSearchNoData);
        resultList = (ListView) findViewById(R.id.mLocalSearchResult);
        leftImageBtn = (ImageView) findViewById(R.id.left_image_btn);
        leftImageBtn.setVisibility(View.VISIBLE);
        leftImageBtn.setOnClickListener(new BackClickListener(this));
        clearBtn = (ImageView) findViewById(R.id.clear_btn);

        centerTextContainer.setVisibility(View.GONE);
        centerInputContainer.setVisibility(View.VISIBLE);
        centerEdit.setHint("请输入关键字搜索");
        centerEdit.setSelected(true);
        centerEdit.addTextChangedListener(new SearchTextWatcher(this));
        clearBtn.setOnClickListener(new ClearClickListener(this));
    }

    @Override
    protected void onPause() {
        // Hides the soft keyboard using the input box's window token before the activity leaves
        // the foreground.
        InputMethodManager v = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        v.hideSoftInputFromWindow(centerEdit.getApplicationWindowToken(), 0);
        super.onPause();
    }

}
