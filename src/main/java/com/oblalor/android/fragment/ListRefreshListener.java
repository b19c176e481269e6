package com.oblalor.android.fragment;

import com.oblalor.android.lib.ui.GJCustomListView;

/**
 * Asks the fragment for the next page when the list is scrolled to its end.
 */
class ListRefreshListener implements GJCustomListView.OnLoadMoreListener {
    final ServiceShopManageFragment fragment;

    ListRefreshListener(ServiceShopManageFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Called each time the list reaches its end.
     */
    public void onLoadMore() {
        fragment.loadNextPage(true);
    }
}
