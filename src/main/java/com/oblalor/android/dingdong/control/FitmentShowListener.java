package com.oblalor.android.dingdong.control;

import android.view.animation.Animation;

/**
 * Shows the fitment section's pictures once its circle (shown with the section) has scaled in.
 */
final class FitmentShowListener implements Animation.AnimationListener {
    final SlideFeatureActivity activity;

    FitmentShowListener(final SlideFeatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationStart(final Animation animation) {
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
        // The star, shadow and photos appear only after the circle has finished scaling in.
        activity.reveal(activity.fitmentStar, activity.fitmentShadow, activity.fitmentPhoto0, activity.fitmentPhoto1);
    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }
}
