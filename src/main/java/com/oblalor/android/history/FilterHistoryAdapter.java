package com.oblalor.android.history;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.data.catalog.CategoryNode;
import com.oblalor.android.lib.ui.ContentAdapter;

import java.util.Vector;

/** 筛选历史：小类名（城市）和用过的筛选项 */
final class FilterHistoryAdapter extends ContentAdapter {

    FilterHistoryAdapter(Context context, Vector<FilterRecord> records) {
        super(context, records);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Reused rows keep their layout; only the two texts are set again.
            convertView = mInflater.inflate(R.layout.item_history_record, parent, false);
        }
        FilterRecord record = (FilterRecord) getItem(position);
        StringBuilder filters = new StringBuilder();
        if (record.filters != null) {
            for (CategoryNode node : record.filters.values()) {
                // Labels are joined with "、" in the map's iteration order, which a HashMap does
                // not fix. Null filters leave the second line blank.
                filters.append(filters.length() == 0 ? "" : "、").append(node.label);
            }
        }
        ((TextView) convertView.findViewById(R.id.item_title)).setText(record.subCategoryName
                + (record.cityName == null ? "" : "（" + record.cityName + "）"));
        ((TextView) convertView.findViewById(R.id.item_desc)).setText(filters);
        return convertView;
    }
}
