package com.oblalor.android.city;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;

import java.util.ArrayList;
import java.util.List;

/**
 * 包装HeaderAdapter：每组第一行的上方放上该组的头部，行之间画分隔线
 */
class WrappedAdapter extends BaseAdapter {

    interface HeaderClickListener {
        void onHeaderClick(View header, int position, long headerId);
    }

    final HeaderAdapter adapter;
    /**
     * Headers taken off recycled rows, reused for the next group's first row.
     */
    final List<View> headerCache = new ArrayList<View>();
    HeaderClickListener headerClickListener;
    private final Context context;
    private Drawable divider;
    private int dividerHeight;

    WrappedAdapter(final Context context, final HeaderAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
        adapter.registerDataSetObserver(new ClearingObserver(this));
    }

    final void setDivider(final Drawable divider, final int dividerHeight) {
        this.divider = divider;
        this.dividerHeight = dividerHeight;
        // Rows must be rebuilt to pick up the new divider.
        notifyDataSetChanged();
    }

    /** 与上一行的头部id不同的行是该组的第一行 */
    final boolean isFirstInGroup(final int position) {
        // Row 0 always starts a group; a group whose rows are not consecutive gets a header for
        // each run.
        return position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(final int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(final int position) {
        return adapter.getItemId(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return adapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(final int position) {
        return adapter.isEnabled(position);
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount();
    }

    @Override
    public int getItemViewType(final int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // The cast holds because ListView only recycles views this adapter returned.
        StickyHeaderContainer container = (StickyHeaderContainer) convertView;
        // The inner adapter recycles only its own content view, never the container.
        final View oldContent = container == null ? null : container.contentView;
        final View content = adapter.getView(position, oldContent, parent);
        if (container == null) {
            // The container type is chosen once, from the first content it holds.
            container = content instanceof Checkable ? new CheckableItemView(context) : new StickyHeaderContainer(context);
        } else if (container.headerView != null) {
            // A recycled row's header goes to the cache; this row may take it back below or leave
            // it for another.
            headerCache.add(container.headerView);
        }
        View header = null;
        if (isFirstInGroup(position)) {
            header = adapter.getHeaderView(position, headerCache.isEmpty() ? null : headerCache.remove(0));
            header.setClickable(true);
            // A new listener on each bind, so a reused header reports its current position.
            header.setOnClickListener(new ItemClickListener(this, position));
        }
        // Row 0 gets no divider, so lines sit only between rows.
        container.setItem(content, header, position == 0 ? null : divider, dividerHeight);
        return container;
    }
}
