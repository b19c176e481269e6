/*
 * Shows the top-level subscription categories from RssManager.loadCategories in a list, and
 * CategoryItemClickListener handles taps. A static reference to the live screen lets finishIfOpen
 * close it from elsewhere; onDestroy and finishIfOpen clear that reference.
 */
package com.oblalor.android.rss.control;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.data.catalog.FilterCategory;
import com.oblalor.android.rss.data.RssManager;
import com.oblalor.android.ui.SubCategoryAdapter;

import java.util.Vector;

/**
 * 定制信息主页的一级分类
 */
public class RssCategoryActivity extends GJLifeActivity {

    private TextView titleView;

    private ListView listView;

    SubCategoryAdapter adapter;

    /**
     * Set in onCreate and cleared in onDestroy or finishIfOpen; null when no such screen is open.
     */
    private static Activity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After an unexpected stop the screen is left empty and is not recorded as instance.
        if (mApplicationStopedUnexpectedly) {
            return;
        }
        instance = this;
        setContentView(R.layout.activity_frist_categroy);
        titleView = (TextView) findViewById(R.id.center_text);
        titleView.setText("我的订阅");
        listView = (ListView) findViewById(R.id.list_view);
        adapter = new SubCategoryAdapter(getApplicationContext());
        listView.setAdapter(adapter);
        Vector<FilterCategory> categories = RssManager.loadCategories(getApplicationContext());
        adapter.setContents(categories);
        listView.setOnItemClickListener(new CategoryItemClickListener(this));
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
