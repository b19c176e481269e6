package com.oblalor.android.control;

import com.oblalor.android.lib.util.NetworkType;
import com.oblalor.android.lib.util.NetworkUtils;

/** A signed tool works on wifi only: its page opens there, else the wifi notice shows. */
final class ToolRequestRunnable implements Runnable {
    final DonkeyGalleryActivity activity;
    final int position;

    ToolRequestRunnable(DonkeyGalleryActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        // Any network type other than wifi shows the notice instead of opening the tool.
        if (NetworkUtils.getNetworkType(activity) == NetworkType.WIFI) {
            // The position travels only with OPEN_TOOL; NEED_WIFI carries zeros.
            activity.sendHandlerMessage(DonkeyGalleryHandler.OPEN_TOOL, position, 0, null);
        } else {
            activity.sendHandlerMessage(DonkeyGalleryHandler.NEED_WIFI, 0, 0, null);
        }
    }
}
