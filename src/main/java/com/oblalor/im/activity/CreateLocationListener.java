/*
 * Location callback for the first profile step that copies the located latitude and longitude into
 * the activity's profile object.
 */
package com.oblalor.im.activity;

import com.oblalor.android.lib.location.LocationInfo;
import com.oblalor.android.lib.location.PositionHandler;

/**
 * 定位
 *
 */
final class CreateLocationListener extends PositionHandler {

    final CreateUserInfoStep1Activity activity;

    CreateLocationListener(CreateUserInfoStep1Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleLocated(LocationInfo locationInfo) {
        double latitude = locationInfo.getLatitude();
        double longitude = locationInfo.getLongitude();
        // If the profile has not been loaded yet, the fix is dropped rather than kept for later.
        if (null != activity.userInfo) {
            activity.userInfo.longitude = longitude;
            activity.userInfo.latitude = latitude;
        }
    }

    /**
     * Disabled location, network changes and timeouts are all ignored, so the profile keeps
     * whatever coordinates it already had.
     */
    @Override
    public final void handleLocationDisabled() {
    }

    @Override
    public final void handleNetworkStatus(boolean enable) {
    }

    @Override
    public final void handleTimeout() {
    }
}
