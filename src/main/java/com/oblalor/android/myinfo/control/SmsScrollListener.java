package com.oblalor.android.myinfo.control;

import android.widget.AbsListView;

/**
 * Loads the next page of the SMS list when the list stops at its last row and every page so far was full.
 */
final class SmsScrollListener implements AbsListView.OnScrollListener {

    final SmsDeleteListActivity activity;

    SmsScrollListener(SmsDeleteListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads only when idle at the last row, not already loading, and with every page so far
        // full. For example, pageIndex 1 needs at least 2 × pageSize rows; a short page means the
        // end.
        if (scrollState == SCROLL_STATE_IDLE && !activity.loading && activity.adapter != null
                && view.getLastVisiblePosition() >= view.getCount() - 1
                && activity.adapter.getCount() >= (activity.pageIndex + 1) * SmsDeleteListActivity.pageSize) {
            // Set before the request so further idle events do not load twice. This listener never
            // clears it.
            activity.loading = true;
            activity.pageIndex++;
            activity.loadSmsList();
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
