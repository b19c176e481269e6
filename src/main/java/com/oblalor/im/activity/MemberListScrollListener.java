package com.oblalor.im.activity;

import android.widget.AbsListView;

final class MemberListScrollListener implements AbsListView.OnScrollListener {

    final GroupMemberListActivity activity;

    MemberListScrollListener(GroupMemberListActivity activity) {
        this.activity = activity;
    }

    /**
     * Tells the adapter whether scrolling is a drag or a fling, and when it stops, so it can
     * choose when to load item content.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            activity.memberAdapter.onScrollIdle();
        }
        else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            activity.memberAdapter.onScrollStarted(false);
        }
        else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            activity.memberAdapter.onScrollStarted(true);
        }
    }

    /**
     * Checked for null because scroll events can arrive before the list view is set.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (null != activity.memberListView) {
            activity.memberListView.onFirstVisibleItemChanged(firstVisibleItem);
        }
    }

}
