package com.oblalor.android.dingdong.control;

import android.view.animation.Animation;

/**
 * Shows the resume section's icons once its circle (shown with the section) has scaled in.
 */
final class ResumeShowListener implements Animation.AnimationListener {
    final SlideFeatureActivity activity;

    ResumeShowListener(final SlideFeatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationStart(final Animation animation) {
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
        // The icons appear only after the circle has finished scaling in, so they never sit over a
        // half-grown circle.
        activity.reveal(activity.resumeStar, activity.resumeMail, activity.resumeMagnifier);
    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }
}
