/*
 * On every scroll it passes the first visible position to the list's refreshHeader. Scroll state
 * changes are ignored.
 */
package com.oblalor.im.activity;

import android.widget.AbsListView;

final class PGroupScrollListener implements AbsListView.OnScrollListener {
    final PGroupListActivity activity;

    PGroupScrollListener(PGroupListActivity pGroupListActivity) {
        this.activity = pGroupListActivity;
    }

    @Override
    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The header call is skipped while listView is null.
        if (this.activity.listView != null) {
            this.activity.listView.refreshHeader(firstVisibleItem);
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }
}
