/*
 * Scroll listener for the xiaoqu list that moves its pinned header on every scroll callback;
 * changes of scroll state are ignored.
 */
package com.oblalor.android.publish.control;

import android.widget.AbsListView;

final class XiaoquListScrollListener implements AbsListView.OnScrollListener {
    final PickXiaoquActivity activity;

    XiaoquListScrollListener(PickXiaoquActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    /**
     * Keeps the pinned header in step with the first visible row, firstVisibleItem.
     */
    @Override
    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.activity.pinnedHeaderListView.updateHeader(firstVisibleItem);
    }
}
