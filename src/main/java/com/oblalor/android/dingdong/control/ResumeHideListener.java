package com.oblalor.android.dingdong.control;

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
        // Hiding waits for the end of the scale-out so the animation plays on views that are still
        // visible. The next show then starts from hidden icons.
        SlideFeatureActivity.conceal(activity.resumeContainer, activity.resumeStar, activity.resumeMail, activity.resumeMagnifier);
    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }
}
