package com.oblalor.android.history;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.oblalor.android.DataCore;
import com.oblalor.android.data.catalog.CategoryNode;
import com.oblalor.android.data.filter.FilterValue;
import com.oblalor.android.lib.util.ImageUrlBuilder;

import java.util.HashMap;
import java.util.Map;

/** 用筛选历史的类目和筛选项重新打开帖子列表 */
final class FilterItemClickListener implements AdapterView.OnItemClickListener {
    private final HistoryActivity.FilterHistoryFragment fragment;

    FilterItemClickListener(HistoryActivity.FilterHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null item leaves the list as it is.
        FilterRecord record = (FilterRecord) fragment.adapter.getItem(position);
        if (record == null) {
            return;
        }
        HashMap<String, FilterValue> filters = new HashMap<String, FilterValue>();
        if (record.filters != null) {
            for (Map.Entry<String, CategoryNode> e : record.filters.entrySet()) {
                // Each stored node is rebuilt with its field name as the key, so the list reopens
                // with the same selections.
                filters.put(e.getKey(), new FilterValue(e.getValue().label, e.getValue().value, e.getKey()));
            }
        }
        Intent intent = HistoryActivity.postListIntent(fragment.activity, record.categoryId,
                ImageUrlBuilder.parseInt(record.subCategoryId, -1000));
        intent.putExtra("extra_subcategory_name", record.subCategoryName);
        // The intent does not carry the map. It carries what DataCore.putWithGeneratedKey returns.
        intent.putExtra("extra_preset_applied_filters", DataCore.putWithGeneratedKey(filters));
        fragment.activity.startActivity(intent);
    }
}
