package com.oblalor.android.history;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;


/** 用搜索历史的关键词在它的类目里再搜一次 */
final class SearchItemClickListener implements AdapterView.OnItemClickListener {
    private final HistoryActivity.SearchHistoryFragment fragment;

    SearchItemClickListener(HistoryActivity.SearchHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null item leaves the list as it is.
        HistoryItem record = (HistoryItem) fragment.adapter.getItem(position);
        if (record == null) {
            return;
        }
        // The search runs again in the record's category with no subcategory, passing -1000 as the
        // filter history does.
        Intent intent = HistoryActivity.postListIntent(fragment.activity, record.categoryId, -1000);
        intent.putExtra("extra_keyword", record.keyword);
        fragment.activity.startActivity(intent);
    }
}
