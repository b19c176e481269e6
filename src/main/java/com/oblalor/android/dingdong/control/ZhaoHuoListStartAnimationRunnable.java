/*
 * Reads the loading progress bar's background, keeps it in loadingAnimation and starts it. The
 * background must be an AnimationDrawable, or the cast throws ClassCastException.
 */
package com.oblalor.android.dingdong.control;

import android.graphics.drawable.AnimationDrawable;

final class ZhaoHuoListStartAnimationRunnable implements Runnable {
    final ZhaoHuoListActivity activity;

    ZhaoHuoListStartAnimationRunnable(ZhaoHuoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.loadingAnimation = (AnimationDrawable) activity.loadingProgressBar.getBackground();
        activity.loadingAnimation.start();
    }
}
