/*
 * Copies the latitude and longitude of each located position into the activity's userInfo profile;
 * the disabled, network-status and timeout callbacks do nothing.
 */
package com.oblalor.im.activity;

import com.oblalor.android.lib.location.LocationInfo;
import com.oblalor.android.lib.location.PositionHandler;

final class LocationUpdateListener extends PositionHandler {
    final CreateUserInfoActivity activity;

    LocationUpdateListener(CreateUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleLocated(LocationInfo locationInfo) {
        double d = locationInfo.getLatitude();
        double d1 = locationInfo.getLongitude();
        // A fix that arrives while userInfo is still null is dropped, not kept for later.
        if (this.activity.userInfo != null) {
            this.activity.userInfo.latitude = d;
            this.activity.userInfo.longitude = d1;
        }
    }

    @Override
    public final void handleLocationDisabled() {
    }

    @Override
    public final void handleNetworkStatus(boolean flag) {
    }

    @Override
    public final void handleTimeout() {
    }
}
