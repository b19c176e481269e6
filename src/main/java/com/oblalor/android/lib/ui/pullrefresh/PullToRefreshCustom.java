package com.oblalor.android.lib.ui.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

/**
 * 下拉刷新容器，可刷新的内容是布局中写在它里面的那个视图（ScrollView、列表、网格……）
 */
public class PullToRefreshCustom extends PullToRefreshBase {

    public PullToRefreshCustom(Context context) {
        super(context);
    }

    public PullToRefreshCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return null;
    }

    @Override
    protected boolean isReadyForPullStart() {
        View content = getRefreshableView();
        // Lists are checked by their rows. Any other view is at the start only when it is not
        // scrolled at all.
        if (content instanceof AbsListView) {
            AbsListView list = (AbsListView) content;
            // An empty list counts as ready. Otherwise the first row must be item 0 and must not
            // be scrolled above the top edge.
            return list.getChildCount() == 0 || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= 0);
        }
        return content.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        View content = getRefreshableView();
        if (content instanceof AbsListView) {
            AbsListView list = (AbsListView) content;
            // An empty list counts as ready. The last adapter item only has to be visible, not
            // fully shown.
            return list.getChildCount() == 0 || list.getLastVisiblePosition() == list.getCount() - 1;
        }
        return !content.canScrollVertically(1);
    }
}
