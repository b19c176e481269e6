/*
 * Pull-to-refresh listener for the list screen; each pull reloads the list with loadList(false),
 * while the search and tab paths pass true.
 */
package com.oblalor.android.dingdong.control;

import com.oblalor.android.lib.ui.pullrefresh.PullToRefreshBase;

final class ZhaoHuoListRefreshListener implements PullToRefreshBase.OnRefreshListener {
    final ZhaoHuoListActivity activity;

    ZhaoHuoListRefreshListener(ZhaoHuoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        activity.loadList(false);
    }
}
