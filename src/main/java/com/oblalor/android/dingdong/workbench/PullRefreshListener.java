/*
 * Turns a pull-down gesture on PostListFragment's list into refreshList, which restarts paging
 * from the first page.
 */
package com.oblalor.android.dingdong.workbench;

import android.widget.ListView;

import com.oblalor.android.lib.ui.pullrefresh.PullToRefreshBase;

/**
 * 下拉刷新事件监听
 */
final class PullRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    final PostListFragment owner;

    PullRefreshListener(PostListFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onRefresh() {
        owner.refreshList();
    }

}
