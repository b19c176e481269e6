/*
 * Keeps the series list header in step with scrolling by passing the first visible row index to
 * updateHeader on every scroll event; scroll state changes are ignored.
 */
package com.oblalor.android.publish.control;

import android.widget.AbsListView;

final class SeriesScrollListener implements AbsListView.OnScrollListener {
    final OptionActivitySecondhandCarSeriesList activity;

    SeriesScrollListener(OptionActivitySecondhandCarSeriesList activity) {
        this.activity = activity;
    }

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.activity.listView.updateHeader(firstVisibleItem);
	}
}
