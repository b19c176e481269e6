/*
 * Runs pull-to-refresh on the nearby tab by reporting a stat and locating again.
 */
package com.oblalor.im.chatlist;

import com.oblalor.android.lib.location.PositionManager;
import com.oblalor.android.lib.ui.pullrefresh.PullToRefreshBase;
import com.oblalor.im.IMManager;

final class NearbyRefreshListener implements PullToRefreshBase.OnRefreshListener {
    final NearbyGroupFragment fragment;

    NearbyRefreshListener(NearbyGroupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        NearbyGroupFragment.reportStat(12078, new String[] {IMManager.getInstance().getUserId()});
        // Reuses the fragment's location callback, so a successful fix resets page to 1 and
        // reloads persons and groups.
        PositionManager.getInstance().locate(fragment.locationCallback);
    }

}
