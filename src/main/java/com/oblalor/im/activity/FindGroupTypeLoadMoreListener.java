/*
 * Fetches the next page of groups when the list asks for more, using footer state 1 as a guard.
 */
package com.oblalor.im.activity;

import com.oblalor.android.lib.ui.GJCustomListView;

final class FindGroupTypeLoadMoreListener implements GJCustomListView.OnLoadMoreListener {

    final FindGroupTypeListActivity activity;

    FindGroupTypeLoadMoreListener(FindGroupTypeListActivity a){
        activity = a;
    }
    @Override
    public void onLoadMore() {
        // While the footer stays at state 1, further load-more calls return here without sending
        // another request.
        if (activity.listView.getFooterState() != 1){
            activity.listView.setFooterState(1);
            activity.requestGroups();
        }
    }
}
