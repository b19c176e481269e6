/*
 * Handles the response to one page request for nearby people. It always ends the pull-to-refresh
 * animation, passes successful results to the activity, and on status -1 or 1 shows either a
 * footer state or the no-data view.
 */
package com.oblalor.im.activity;

import android.content.Intent;

import com.oblalor.im.callback.ActionHandler;

import java.util.List;

final class NearbyListResultReceiver implements ActionHandler {
    final NearbyPersonListActivity activity;
    /**
     * Page number this receiver was created for. Page 1 is the first page and decides whether an
     * empty view may show.
     */
    final int page;

    NearbyListResultReceiver(NearbyPersonListActivity nearbyPersonListActivity, int i) {
        this.activity = nearbyPersonListActivity;
        this.page = i;
    }

    @Override
    public final void handleAction(Intent intent, Object... objArr) {
        // A missing status extra reads as -1 and takes the failure path. Other unknown codes only
        // end the refresh.
        int intExtra = intent.getIntExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
        intent.getStringExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUS_ERROR_REASON");
        this.activity.pullListView.onRefreshComplete();
        // On success objArr[0] must hold the List of persons.
        if (intExtra == 0) {
            List list = (List) objArr[0];
            NearbyPersonListActivity.onPersonsLoaded(this.activity, this.page, list);
        } else if (intExtra == -1) {
            // A failure on a later page, or on page 1 while local data is shown, only sets footer
            // state 2. A first page with no local data shows the no-data view.
            if (this.page != 1) {
                this.activity.listView.setFooterState(2);
            } else if (this.activity.hasLocalData) {
                this.activity.listView.setFooterState(2);
            } else {
                this.activity.showNoData();
            }
        } else if (intExtra == 1) {
            // Status 1 takes exactly the same path as -1.
            if (this.page != 1) {
                this.activity.listView.setFooterState(2);
            } else if (this.activity.hasLocalData) {
                this.activity.listView.setFooterState(2);
            } else {
                this.activity.showNoData();
            }
        }
    }
}
