package com.oblalor.android.city;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组列表：每组第一行上方有组头（如城市首字母），滚动时当前组的组头停在列表顶部，
 * 被下一组的组头顶上去
 */
public class StickyListHeadersListView extends ListView {

    public interface OnHeaderClickListener {
        void onHeaderClick(StickyListHeadersListView list, View header, int itemPosition, long headerId,
                boolean currentlySticky);
    }

    OnHeaderClickListener onHeaderClickListener;
    private WrappedAdapter wrappedAdapter;
    private Drawable itemDivider;
    private int itemDividerHeight;
    private View stickyHeader;
    /**
     * -1 means no sticky header yet; reset restores it.
     */
    private long stickyHeaderId = -1;

    public StickyListHeadersListView(Context context) {
        super(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        this.onHeaderClickListener = listener;
    }

    /** 分隔线画在包装后的各行里，ListView自己不画 */
    @Override
    public void setDivider(Drawable divider) {
        itemDivider = divider;
        // The height comes from the drawable only while none has been set.
        if (divider != null && itemDividerHeight == 0) {
            itemDividerHeight = divider.getIntrinsicHeight();
        }
        // Null divider and height 0 keep ListView from adding its own gap between wrapped rows.
        super.setDivider(null);
        super.setDividerHeight(0);
        if (wrappedAdapter != null) {
            wrappedAdapter.setDivider(itemDivider, itemDividerHeight);
        }
    }

    @Override
    public void setDividerHeight(int height) {
        // Re-runs setDivider so the new height reaches the wrapped adapter.
        itemDividerHeight = height;
        setDivider(itemDivider);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Only a HeaderAdapter gets headers; any other adapter is shown plain with no sticky
        // header.
        if (adapter instanceof HeaderAdapter) {
            wrappedAdapter = new WrappedAdapter(getContext(), (HeaderAdapter) adapter);
            wrappedAdapter.setDivider(itemDivider, itemDividerHeight);
            wrappedAdapter.headerClickListener = new HeaderClickForwarder(this);
            adapter.registerDataSetObserver(new StickyDataObserver(this));
            super.setAdapter(wrappedAdapter);
        } else {
            wrappedAdapter = null;
            super.setAdapter(adapter);
        }
        // Drops any sticky header left from the previous adapter.
        reset();
    }

    /** 数据变了，停靠的组头重新取 */
    final void reset() {
        stickyHeader = null;
        stickyHeaderId = -1;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Positions exclude ListView header views, so first is negative while one of them is on
        // top.
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (wrappedAdapter == null || getChildCount() == 0 || first < 0 || first >= wrappedAdapter.getCount()) {
            return;
        }
        // The header is rebuilt only when the group changes; the old view is passed back for
        // reuse.
        long headerId = wrappedAdapter.adapter.getHeaderId(first);
        if (stickyHeader == null || headerId != stickyHeaderId) {
            stickyHeader = wrappedAdapter.adapter.getHeaderView(first, stickyHeader);
            stickyHeaderId = headerId;
            // Measured and laid out by hand because it is only drawn, never added as a child.
            stickyHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            stickyHeader.layout(0, 0, getWidth(), stickyHeader.getMeasuredHeight());
        }
        // 下一组的第一行顶到停靠组头时把它往上推
        int offset = 0;
        // Only when the second visible row starts a group can it push the header up.
        if (getChildCount() > 1 && first + 1 < wrappedAdapter.getCount() && wrappedAdapter.isFirstInGroup(first + 1)) {
            int nextTop = getChildAt(1).getTop();
            // Never positive: 0 until the next group's top is within header height. E.g. header
            // 40, next top 25 gives -15.
            offset = Math.min(0, nextTop - stickyHeader.getMeasuredHeight());
        }
        // Drawn after the children, so it covers the top row.
        canvas.save();
        canvas.translate(0, offset);
        stickyHeader.draw(canvas);
        canvas.restore();
    }
}
