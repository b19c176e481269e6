package com.oblalor.android.ui;

import android.widget.AbsListView;

/**
 * Keeps the section indicator in step with the top visible row as the list scrolls.
 */
final class CarBrandScrollListener implements AbsListView.OnScrollListener {
	final CarBrandListView listView;

	CarBrandScrollListener(CarBrandListView listView) {
		this.listView = listView;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// do nothing
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Runs on every scroll callback, so updateHeader should stay cheap.
		listView.listView.updateHeader(firstVisibleItem);
	}
}
