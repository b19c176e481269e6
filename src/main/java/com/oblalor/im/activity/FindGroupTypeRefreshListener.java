/*
 * On pull-to-refresh, restarts the group list from the first page and shows only the pull list
 * view.
 */
package com.oblalor.im.activity;

import android.view.View;

import com.oblalor.android.lib.ui.pullrefresh.PullToRefreshBase;

final class FindGroupTypeRefreshListener implements PullToRefreshBase.OnRefreshListener {

    final FindGroupTypeListActivity activity;

    FindGroupTypeRefreshListener(FindGroupTypeListActivity a){
        activity = a;
    }
    @Override
    public void onRefresh() {
        // pageIndex is reset to 0 before requestGroups so the request starts from page 0, and
        // hideAllViews clears the other views before the list is shown again.
        activity.pageIndex = 0;
        activity.requestGroups();
        activity.hideAllViews();
        activity.pullListView.setVisibility(View.VISIBLE);
    }
}
