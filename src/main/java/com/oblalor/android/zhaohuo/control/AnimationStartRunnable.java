/*
 * Starts the loading animation on the detail screen: run reads the loading image's background as
 * an AnimationDrawable, saves it in the activity's loadingAnim field and starts it.
 */
package com.oblalor.android.zhaohuo.control;

import android.graphics.drawable.AnimationDrawable;

final class AnimationStartRunnable implements Runnable {
    final ZhaoHuoDetailBaseActivity baseActivity;

    AnimationStartRunnable(ZhaoHuoDetailBaseActivity activity) {
        baseActivity = activity;
    }

    @Override
    public final void run() {
        // The cast throws ClassCastException if the background is not an AnimationDrawable.
        baseActivity.loadingAnim = (AnimationDrawable) baseActivity.loadingImage
                .getBackground();
        baseActivity.loadingAnim.start();
    }
}
