package com.oblalor.android.city;

import android.view.View;
import android.widget.ListAdapter;

/**
 * Adapter of CityListView.
 * 
 */
public interface HeaderAdapter extends ListAdapter {
	/**
	 * Header显示的TextView
	 * @param position
	 * @param titleView
	 */
	View getHeaderView(int position, View titleView);

	/**
	 * Id used to group positions under headers; CityListAdapter derives it from a first character.
	 */
	long getHeaderId(int position);

}
