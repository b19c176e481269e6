/*
 * Click listener fixed to one adapter position: when the owning WrappedAdapter has a header click
 * listener, it looks up that position's header id from the wrapped adapter and passes view,
 * position and id on; otherwise the click is dropped.
 */
package com.oblalor.android.city;

import android.view.View;

/**
 * Reports a click on the header at a fixed position.
 * 
 * 
 */
final class ItemClickListener implements View.OnClickListener {
    final WrappedAdapter owner;

    final int position;

    ItemClickListener(final WrappedAdapter adapter, final int position) {
        this.owner = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(final View v) {
        if (this.owner.headerClickListener != null) {
            final long headerId = this.owner.adapter.getHeaderId(this.position);
            this.owner.headerClickListener.onHeaderClick(v, this.position, headerId);
        }
    }
}
