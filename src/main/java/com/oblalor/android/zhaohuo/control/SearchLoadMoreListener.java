/*
 * Load-more handler for the search list: it puts the list view into load state 1 before asking the
 * activity for the next page, then logs each load.
 */
package com.oblalor.android.zhaohuo.control;

import com.oblalor.android.lib.ui.GJCustomListView;
import com.oblalor.android.lib.util.Logger;

final class SearchLoadMoreListener implements GJCustomListView.OnLoadMoreListener {
    final ZhaoHuoSearchAddressSearchFixActivity activity;
    final GJCustomListView listView;

    SearchLoadMoreListener(ZhaoHuoSearchAddressSearchFixActivity activity, GJCustomListView listView) {
        this.activity = activity;
        this.listView = listView;
    }

    @Override
    public final void onLoadMore() {
        this.listView.setLoadState(1);
        this.activity.loadNextPage();
        Logger.error("ZhaoHuoSearchAddressPracticeFix", "上提加载了一次");
    }
}
