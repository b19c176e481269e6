package com.oblalor.android.city;

import android.database.DataSetObserver;

/**
 * A {@link DataSetObserver} which will clear the header cache when invalidated
 * 
 */
final class ClearingObserver extends DataSetObserver {
    final WrappedAdapter owner;
    ClearingObserver(final WrappedAdapter wrappedAdapter) {
        super();
        this.owner = wrappedAdapter;
    }

    /**
     * Only invalidation clears the header cache; onChanged keeps cached headers.
     */
    @Override
    public final void onInvalidated() {
        this.owner.headerCache.clear();
    }

}
