package com.oblalor.android.dingdong.control;

import android.view.animation.Animation;

/**
 * Hides the fitment section and its pictures once it has scaled out, so the next show starts over.
 */
final class FitmentHideListener implements Animation.AnimationListener {
    final SlideFeatureActivity activity;

    FitmentHideListener(final SlideFeatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationStart(final Animation animation) {
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
        // Runs at the end, so the scale-out plays in full before everything is hidden.
        SlideFeatureActivity.conceal(activity.fitmentContainer, activity.fitmentStar, activity.fitmentShadow,
                activity.fitmentPhoto0, activity.fitmentPhoto1);
    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }
}
