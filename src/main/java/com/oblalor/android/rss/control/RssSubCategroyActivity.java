/*
 * Second-level category list. It parses a category from the JSON in the launching intent and shows
 * that category's children. Type 14 works differently: its entries come from DataCenter filter
 * data, taken from the cache or requested with a CategoryDataCallback. Until showSubCategories
 * fills the list, a progress view covers it. A missing or unparsable category finishes the screen
 * at once. As on the first-level screen, a static instance lets finishIfOpen close it.
 */
package com.oblalor.android.rss.control;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.data.DataCenter;
import com.oblalor.android.data.catalog.CategoryGroup;
import com.oblalor.android.data.catalog.CategoryResponse;
import com.oblalor.android.data.catalog.FilterCategory;
import com.oblalor.android.ui.SubCategoryAdapter;

import org.json.JSONObject;

import java.util.Vector;

public class RssSubCategroyActivity extends GJLifeActivity {

    /**
     * Parsed from the intent; null makes onCreate finish.
     */
    FilterCategory category;

    /**
     * Children of a category other than type 14; unset for type 14.
     */
    private Vector<?> items;

    private TextView titleView;

    private LinearLayout progressView;

    private LinearLayout listContainer;

    private ListView listView;

    SubCategoryAdapter adapter;

    private static Activity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mApplicationStopedUnexpectedly) {
            return;
        }
        instance = this;
        setContentView(R.layout.activity_second_category);
        String categoryJSON = getIntent().getStringExtra("category_version");
        if (categoryJSON != null) {
            try {
                category = FilterCategory.parse(new JSONObject(categoryJSON));
            } catch (Exception e) {
                // Any parse failure is treated like a missing category.
                category = null;
            }
            if (category != null && category.getType() != 14) {
                items = category.getChildren();
            }
        }
        // Covers both a missing extra and a failed parse, before any view is looked up.
        if (category == null) {
            finish();
            return;
        }
        titleView = (TextView) findViewById(R.id.center_text);
        titleView.setText(getString(R.string.rss_title_rss));
        progressView = (LinearLayout) findViewById(R.id.item_progress_large);
        listContainer = (LinearLayout) findViewById(R.id.item_list_view);
        listView = (ListView) findViewById(R.id.list_view);
        adapter = new SubCategoryAdapter(getApplicationContext());
        listView.setAdapter(adapter);
        // Type 14 starts with the list hidden and the progress view shown until data is added.
        if (category.getType() != 14) {
            adapter.setContents(items);
        } else {
            listContainer.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
            CategoryResponse filterListData = DataCenter.getCachedFilters(14, -1, null);
            // A cache miss starts a request whose callback is given this activity.
            if (filterListData == null) {
                DataCenter.requestFilters(14, -1, null, new CategoryDataCallback(this));
            } else {
                showSubCategories(filterListData);
            }
        }
        listView.setOnItemClickListener(new SubCategoryItemClickListener(this));
    }

    /**
     * Only the options of the "base_tag" group are used. A null response, no groups, or a missing
     * or empty group shows an error dialog instead, and the progress view stays up.
     */
    final void showSubCategories(CategoryResponse filterListData) {
        if (filterListData != null && filterListData.groups != null) {
            CategoryGroup baseFilterGroup = filterListData.findGroup("base_tag");
            if (baseFilterGroup != null && baseFilterGroup.options != null && baseFilterGroup.options.size() > 0) {
                // Appends to whatever the adapter already holds.
                adapter.addContents(baseFilterGroup.options);
                showList();
                return;
            }
        }
        showMessageDialog("页面传递数据有误，请返回上一级重新选择类别哦！");
    }

    /**
     * Swaps the progress view for the list.
     */
    final void showList() {
        progressView.setVisibility(View.GONE);
        listContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    /**
     * Does nothing when no screen is recorded.
     */
    public static void finishIfOpen() {
        if (null != instance) {
            instance.finish();
            instance = null;
        }
    }
}
