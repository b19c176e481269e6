/*
 * Runnable wrapper that calls LaunchActivity.onInitComplete for the held launch activity on
 * whatever thread runs it.
 */
package com.oblalor.android.dingdong.control;

final class LaunchInitRunnable implements Runnable {

    final LaunchActivity activity;

    LaunchInitRunnable(final LaunchActivity window) {
        activity = window;
    }

    @Override
    public final void run() {
        LaunchActivity.onInitComplete(activity);
    }

}
