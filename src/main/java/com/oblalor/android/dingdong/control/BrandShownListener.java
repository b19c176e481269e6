package com.oblalor.android.dingdong.control;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the first section's icons once its circle has scaled in.
 */
final class BrandShownListener implements Animation.AnimationListener {
    final SlideFeatureActivity activity;

    BrandShownListener(final SlideFeatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationStart(final Animation animation) {
        // The circle becomes visible as the animation starts, so its scale-in is seen.
        activity.brandCircle.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
        // The icons appear only after the scale-in has finished.
        activity.reveal(activity.brandIcon0, activity.brandIcon1, activity.brandIcon2, activity.brandIcon3);
    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }
}
