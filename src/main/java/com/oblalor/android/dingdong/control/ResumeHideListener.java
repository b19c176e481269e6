package com.oblalor.android.dingdong.control;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the resume section and its icons once it has scaled out, so the next show starts over.
 */
final class ResumeHideListener implements Animation.AnimationListener {
    final SlideFeatureActivity activity;

    ResumeHideListener(final SlideFeatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationStart(final Animation animation) {
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
        activity.resumeContainer.setVisibility(View.INVISIBLE);
        activity.resumeStar.setVisibility(View.INVISIBLE);
        activity.resumeMail.setVisibility(View.INVISIBLE);
        activity.resumeMagnifier.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }
}
