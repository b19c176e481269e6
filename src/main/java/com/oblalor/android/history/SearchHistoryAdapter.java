package com.oblalor.android.history;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.lib.ui.ContentAdapter;

import java.util.Vector;

/** 搜索历史：关键词和它所在的类目 */
final class SearchHistoryAdapter extends ContentAdapter {

    SearchHistoryAdapter(Context context, Vector<HistoryItem> records) {
        super(context, records);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Reused rows keep their layout; only the keyword and the category are set again.
            convertView = mInflater.inflate(R.layout.item_history_record, parent, false);
        }
        HistoryItem record = (HistoryItem) getItem(position);
        ((TextView) convertView.findViewById(R.id.item_title)).setText(record.keyword);
        ((TextView) convertView.findViewById(R.id.item_desc)).setText(record.categoryName == null ? "全部类别" : record.categoryName);
        return convertView;
    }
}
