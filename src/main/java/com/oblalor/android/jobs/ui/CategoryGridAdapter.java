package com.oblalor.android.jobs.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.jobs.data.SubCategoryData;
import com.oblalor.android.lib.ui.ContentAdapter;

/**
 * 热门职位类别的格子，每格一个类别名。
 */
public final class CategoryGridAdapter extends ContentAdapter {

    public CategoryGridAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Reuses convertView when given. item_name is looked up on every call.
            convertView = mInflater.inflate(R.layout.jobs_item_category_grid, parent, false);
        }
        // Items must be SubCategoryData for this cast. A null item shows an empty cell.
        SubCategoryData category = (SubCategoryData) getItem(position);
        ((TextView) convertView.findViewById(R.id.item_name)).setText(category == null ? "" : category.getName());
        return convertView;
    }
}
