package com.oblalor.android.control;

import com.oblalor.android.lib.location.LocationInfo;
import com.oblalor.android.lib.location.PositionManager;

/** After the locating pause: the nearby tool opens at the user's place, or a notice says it failed. */
final class LocateRunnable implements Runnable {
    final DonkeyGalleryActivity activity;
    final int position;

    LocateRunnable(DonkeyGalleryActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        // Only the last known location is read; no new fix is asked for here. The failure notice
        // reaches the UI through the handler.
        LocationInfo location = PositionManager.getInstance().getLastLocation();
        if (location != null) {
            activity.openToolWithLocation(position, location);
        } else {
            activity.sendHandlerMessage(DonkeyGalleryHandler.NOTICE, 0, 0, "定位失败，请稍后重试");
        }
    }
}
