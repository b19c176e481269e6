/*
 * Requests the next group page when the load-more footer is triggered.
 */
package com.oblalor.im.chatlist;

import com.oblalor.android.lib.ui.GJCustomListView;

final class NearbyLoadMoreListener implements GJCustomListView.OnLoadMoreListener {
    final NearbyGroupFragment fragment;

    NearbyLoadMoreListener(NearbyGroupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLoadMore() {
        // Footer state 1 marks a request in flight, so repeated triggers send only one request
        // until onGroupsLoaded rebuilds the footer at state 0.
        if (fragment.listView.getFooterState() != 1) {
            fragment.requestNearbyPage(fragment.page + 1);
            fragment.listView.setFooterState(1);
        }
    }

}
