/*
 * List adapter that shows the name of each FilterCategory item in a subcategory_list_item row.
 */
package com.oblalor.android.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.data.catalog.FilterCategory;
import com.oblalor.android.lib.ui.ContentAdapter;

/**
 * 子分类目录adpater
 * 
 */
public final class SubCategoryAdapter extends ContentAdapter {

	public int selectedIndex;

	public SubCategoryAdapter(Context context) {
		super(context);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		FilterCategory data = (FilterCategory) getItem(position);
		Object obj = data != null ? data.getId() : null;
		// A null item returns convertView unchanged, and convertView may itself be null.
		if (data != null) {
			// A view is inflated only when none is recycled; a recycled view is used as it is, and
			// only its title text is replaced below.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.subcategory_list_item, null);
				TextView txtName = (TextView) convertView.findViewById(R.id.item_name);
				convertView.setTag(data);
			}
			TextView txtTitle = (TextView) convertView.findViewById(R.id.item_name);
			// The text is set only if the layout actually contains an item_name view.
			if (txtTitle != null) {
				txtTitle.setText(data.getName());
			}
		}
		return convertView;
	}
}
