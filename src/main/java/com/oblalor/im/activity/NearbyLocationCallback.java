/*
 * Handles location callbacks for the nearby screen. A fix stores the coordinates on the activity
 * and restarts paging at page 1. Disabled location, a timeout or a network problem each end in
 * onLoadFailed with a message.
 */
package com.oblalor.im.activity;

import com.oblalor.android.R;
import com.oblalor.android.lib.location.LocationInfo;
import com.oblalor.android.lib.location.PositionHandler;

final class NearbyLocationCallback extends PositionHandler {
    final NearbyPersonListActivity activity;

    NearbyLocationCallback(NearbyPersonListActivity nearbyPersonListActivity) {
        this.activity = nearbyPersonListActivity;
    }

    @Override
    public final void handleLocationDisabled() {
        NearbyPersonListActivity.onLoadFailed(this.activity, "定位失败");
    }

    @Override
    public final void handleLocated(LocationInfo locationInfo) {
        this.activity.latitude = locationInfo.getLatitude();
        this.activity.longitude = locationInfo.getLongitude();
        // The page is reset before the request, so the query uses page 1 with the fresh
        // coordinates.
        NearbyPersonListActivity.resetPage(this.activity, 1);
        NearbyPersonListActivity.requestNearbyPersons(this.activity, this.activity.page);
    }

    @Override
    public final void handleNetworkStatus(boolean enabled) {
        // With the network enabled, the message is the no-response string resource. Otherwise it
        // is the same fixed text used by the other failure callbacks.
        String message = enabled ? this.activity.getString(R.string.networknoresponse) : "定位失败";
        NearbyPersonListActivity.onLoadFailed(this.activity, message);
    }

    @Override
    public final void handleTimeout() {
        NearbyPersonListActivity.onLoadFailed(this.activity, "定位失败");
    }
}
