/*
 * Loads the next nearby page when the list asks for more. Footer state 1 acts as a busy flag, so a
 * second request is not sent while one is in flight.
 */
package com.oblalor.im.activity;

import com.oblalor.android.lib.ui.GJCustomListView;

final class NearbyLoadMoreListener implements GJCustomListView.OnLoadMoreListener {
    final NearbyPersonListActivity activity;

    NearbyLoadMoreListener(NearbyPersonListActivity nearbyPersonListActivity) {
        this.activity = nearbyPersonListActivity;
    }

    @Override
    public final void onLoadMore() {
        if (this.activity.listView.getFooterState() != 1) {
            this.activity.listView.setFooterState(1);
            NearbyPersonListActivity.requestNearbyPersons(this.activity, this.activity.page + 1);
        }
    }
}
