package com.oblalor.android.lib.ui.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.oblalor.android.lib.ui.GJCustomListView;

/**
 * 包着GJCustomListView的下拉刷新列表
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        GJCustomListView listView = new GJCustomListView(context);
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        View first = list.getChildAt(0);
        // No child means an empty or not yet laid out list, which counts as ready. The first row's
        // top is compared with the top padding, so a row under the padding still counts as
        // scrolled.
        return first == null || (list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        View last = list.getChildAt(list.getChildCount() - 1);
        // Ready only when the last adapter item is visible and its bottom lies inside the bottom
        // padding, that is, fully shown.
        return last == null || (list.getLastVisiblePosition() == list.getCount() - 1
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom());
    }

    public final void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    /** 空视图放在列表的位置上（替换上一个），列表无数据时由ListView换出来 */
    public final void setEmptyView(View emptyView) {
        View old = getRefreshableView().getEmptyView();
        // An old empty view is removed only if this container added it. One placed elsewhere is
        // left alone.
        if (old != null && old.getParent() == this) {
            removeView(old);
        }
        // A view that already has a parent is not added again; it is only handed to the list.
        if (emptyView != null && emptyView.getParent() == null) {
            // Inserted at child index 2 with zero height and weight 1, so it takes up the leftover
            // height.
            addView(emptyView, 2, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
        getRefreshableView().setEmptyView(emptyView);
    }

    /** 关掉时列表底部的"加载更多"不再出现，翻页交给外面 */
    public final void setScrollLoadEnabled(boolean enabled) {
        ((GJCustomListView) getRefreshableView()).setFooterVisibility(enabled ? VISIBLE : GONE);
    }
}
