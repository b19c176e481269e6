/*
 * Observer that calls reset on its StickyListHeadersListView both when the adapter's data changes
 * and when it is invalidated, so either event gets the same handling.
 */
package com.oblalor.android.city;

import android.database.DataSetObserver;

/**
 * Internal {@link DataSetObserver} that refresh the headers when any changes.
 * 
 * 
 */
final class StickyDataObserver extends DataSetObserver {
    final StickyListHeadersListView list;

    StickyDataObserver(final StickyListHeadersListView stickyListHeadersListView) {
        super();
        this.list = stickyListHeadersListView;
    }

    @Override
    public final void onChanged() {
        this.list.reset();
    }

    @Override
    public final void onInvalidated() {
        this.list.reset();
    }

}
