package com.oblalor.android.publish.control;

import android.widget.AbsListView;

final class XiaoquListScrollListener implements AbsListView.OnScrollListener {
    final PickXiaoquActivity activity;

    XiaoquListScrollListener(PickXiaoquActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int i) {
    }

    /**
     * Keeps the pinned header in step with the first visible row, which is i.
     */
    @Override
    public final void onScroll(AbsListView absListView, int i, int i2, int i3) {
        this.activity.pinnedHeaderListView.updateHeader(i);
    }
}
