/*
 * Pull-to-refresh handler for the search list that asks the activity to schedule its refresh
 * message and logs each pull; no list data is touched here.
 */
package com.oblalor.android.zhaohuo.control;

import android.widget.ListView;

import com.oblalor.android.lib.ui.pullrefresh.PullToRefreshBase;
import com.oblalor.android.lib.util.Logger;

final class SearchPullRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final ZhaoHuoSearchAddressSearchFixActivity activity;

    SearchPullRefreshListener(ZhaoHuoSearchAddressSearchFixActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        this.activity.scheduleRefreshMessage();
        Logger.error("ZhaoHuoSearchAddressPracticeFix", "下拉刷新了一次");
    }
}
