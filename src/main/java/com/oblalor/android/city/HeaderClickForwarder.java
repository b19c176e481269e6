/*
 * Header click listener bound to a StickyListHeadersListView: on a click it checks whether the
 * list has an onHeaderClickListener and, when one is set, reads that listener and the list into
 * locals; with none set the click is ignored.
 */
package com.oblalor.android.city;

import android.view.View;

final class HeaderClickForwarder implements WrappedAdapter.HeaderClickListener {
    final StickyListHeadersListView list;

    HeaderClickForwarder(final StickyListHeadersListView stickyListHeadersListView) {
        this.list = stickyListHeadersListView;
    }

    @Override
    public final void onHeaderClick(final View view, final int position, final long headerId) {
        if (this.list.onHeaderClickListener != null) {
            final StickyListHeadersListView.OnHeaderClickListener headerClickListener = this.list.onHeaderClickListener;
            final StickyListHeadersListView stickyHeadersListView = this.list;
        }
    }
}
