/*
 * Shows or hides PostListFragment's floating header layer as the list scrolls, so the header text
 * stays visible after its in-list row scrolls off the top.
 */
package com.oblalor.android.dingdong.workbench;

import android.view.View;

import com.oblalor.android.lib.ui.pullrefresh.LoadMoreHelper;

/**
 * 列表滚动时控制悬浮头部的显示
 */
final class HeaderScrollListener implements
        LoadMoreHelper.OnScrollPositionListener {

    final PostListFragment owner;

    HeaderScrollListener(PostListFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onFirstVisibleItemChanged(int firstVisibleItem) {
        // Item 0 is the header row itself, so the floating copy appears only once that row has
        // left the top. The headerView check keeps the layer hidden after updateFangHeader removes
        // the header, because this listener stays registered.
        if (firstVisibleItem > 0 && owner.headerView != null) {
            owner.headerLayer.setVisibility(View.VISIBLE);
        } else {
            owner.headerLayer.setVisibility(View.GONE);
        }
    }

}
