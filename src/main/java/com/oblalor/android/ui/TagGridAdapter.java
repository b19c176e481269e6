package com.oblalor.android.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.data.model.SectionItem;
import com.oblalor.android.lib.ui.ContentAdapter;

import java.util.Vector;

/**
 * 类目首页标签区（区块类型 2）的格子：每格一个标签名，tag 是它的 SectionItem。
 */
public final class TagGridAdapter extends ContentAdapter {

    public TagGridAdapter(Context context, Vector<SectionItem> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item_section_tag layout must have a TextView as its root; recycled cells are reused
        // without inflating again.
        TextView view = (TextView) (convertView != null ? convertView
                : mInflater.inflate(R.layout.item_section_tag, parent, false));
        SectionItem item = (SectionItem) getItem(position);
        // The tag holds the SectionItem so click handlers can read it back from the cell.
        view.setTag(item);
        view.setText(item.getName());
        return view;
    }
}
