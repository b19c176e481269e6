/*
 * Load-more listener for the custom list view: the footer state is set to 1 before the activity's
 * loader is asked for more, so the footer changes before any result returns.
 */
package com.oblalor.android.dingdong.control;

import com.oblalor.android.lib.ui.GJCustomListView;

final class ZhaoHuoListLoadMoreListener implements GJCustomListView.OnLoadMoreListener {
    final ZhaoHuoListActivity activity;
    final GJCustomListView listView;

    ZhaoHuoListLoadMoreListener(ZhaoHuoListActivity zhaoHuoListActivity, GJCustomListView listView) {
        activity = zhaoHuoListActivity;
        this.listView = listView;
    }

    @Override
    public final void onLoadMore() {
        listView.setFooterState(1);
        activity.loader.loadMore();
    }
}
