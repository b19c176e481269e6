package com.oblalor.android.dingdong.control;

import android.view.View;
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
        activity.fitmentContainer.setVisibility(View.INVISIBLE);
        activity.fitmentStar.setVisibility(View.INVISIBLE);
        activity.fitmentShadow.setVisibility(View.INVISIBLE);
        activity.fitmentPhoto0.setVisibility(View.INVISIBLE);
        activity.fitmentPhoto1.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }
}
