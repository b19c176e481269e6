/*
 * Runnable that starts a location request for GroupMapActivity. It disables myLocView and shows
 * the progress bar, and LocateCallback turns both back on in its result paths.
 */
package com.oblalor.im.activity;

import android.view.View;

import com.oblalor.android.lib.location.PositionManager;

/**
 * 定位
 * 
 */
final class LocateRunnable implements Runnable {

    final GroupMapActivity activity;

    LocateRunnable(GroupMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // While myLocView is disabled it takes no clicks, for as long as this request is running.
        activity.myLocView.setEnabled(false);
        activity.myLocProgressBar.setVisibility(View.VISIBLE);
        PositionManager.getInstance().locate(new LocateCallback(LocateRunnable.this));
    }

}
