/*
 * Handles the load-more footer of PostListFragment: it ends any pull-to-refresh still in progress,
 * then asks for the next page or shows that nothing is left.
 */
package com.oblalor.android.dingdong.workbench;

import com.oblalor.android.lib.ui.pullrefresh.LoadMoreHelper;

/**
 * 加载更多监听器
 */
final class LoadMoreListener implements LoadMoreHelper.OnLoadMoreListener {

    final PostListFragment owner;

    LoadMoreListener(PostListFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onLoadMore() {
        // A pull-to-refresh still running is closed and its request flagged, so its late reply is
        // dropped by PostListResponseHandler instead of mixing a reset page into the list being
        // extended.
        if (owner.postListView != null && owner.postListView.isRefreshing()) {
            owner.postListView.onRefreshComplete();
            owner.markRequestCancelled();
        }

        if (owner.hasMore()) {
            owner.pullRefreshHelper.showLoading();
            owner.pendingRequest = owner.requestPostList(owner.nextPage(), owner.pageSize, false);
        } else {
            owner.pullRefreshHelper.showNoMore();
        }
    }

}
