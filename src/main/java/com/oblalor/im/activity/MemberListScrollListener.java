/*
 * Scroll listener for the member list. When scrolling stops, it redraws the rows; on every scroll
 * step, it passes the first visible position to refreshHeader on the list.
 */
package com.oblalor.im.activity;

import android.widget.AbsListView;

final class MemberListScrollListener implements AbsListView.OnScrollListener {

    final GroupMemberListActivity activity;

    MemberListScrollListener(GroupMemberListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 停止滚动后重画可见行, 补上滚动中的头像
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            activity.memberAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The header refresh is skipped while memberListView is null.
        if (null != activity.memberListView) {
            activity.memberListView.refreshHeader(firstVisibleItem);
        }
    }

}
