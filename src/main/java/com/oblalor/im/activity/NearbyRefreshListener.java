/*
 * Pull-to-refresh starts a new location lookup through PositionManager with the activity's
 * cacheListener. Any reload depends on that listener's callbacks.
 */
package com.oblalor.im.activity;

import com.oblalor.android.lib.location.PositionManager;
import com.oblalor.android.lib.ui.pullrefresh.PullToRefreshBase;

final class NearbyRefreshListener implements PullToRefreshBase.OnRefreshListener {
    final NearbyPersonListActivity activity;

    NearbyRefreshListener(NearbyPersonListActivity nearbyPersonListActivity) {
        this.activity = nearbyPersonListActivity;
    }

    @Override
    public final void onRefresh() {
        PositionManager.getInstance().locate(this.activity.cacheListener);
    }
}
