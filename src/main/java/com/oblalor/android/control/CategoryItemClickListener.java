package com.oblalor.android.control;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.oblalor.android.DataCore;
import com.oblalor.android.data.model.MatchedCategory;
import com.oblalor.android.ui.CategoryListAdapter;

/**
 * 选中一个类别：把它的id和它本身（数据中心的key）交回搜索页。
 */
final class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    final SearchCategroyActivity activity;
    final CategoryListAdapter adapter;

    CategoryItemClickListener(SearchCategroyActivity activity, CategoryListAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read by position, so this must be the adapter that backs the clicked list.
        MatchedCategory category = (MatchedCategory) adapter.getItem(position);
        // The category itself goes through DataCore under a fresh key; the result carries only
        // that key in extra_picked_summary.
        String key = DataCore.nextId();
        DataCore.putToCache(key, category);
        Intent data = new Intent();
        data.putExtra("extra_category_id", category.getCategoryId());
        data.putExtra("extra_picked_summary", key);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
