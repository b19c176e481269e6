package com.oblalor.android.dingdong.control;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.oblalor.android.dingdong.R;

/**
 * Shows the resume section's icons once its circle has scaled in.
 */
final class ResumeShowListener implements Animation.AnimationListener {
    final SlideFeatureActivity activity;

    ResumeShowListener(final SlideFeatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationStart(final Animation animation) {
        activity.resumeCircle.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
        activity.resumeStar.setVisibility(View.VISIBLE);
        activity.resumeStar.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.feature_scale_in));
        activity.resumeMail.setVisibility(View.VISIBLE);
        activity.resumeMail.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.feature_scale_in));
        activity.resumeMagnifier.setVisibility(View.VISIBLE);
        activity.resumeMagnifier.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.feature_scale_in));
    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }
}
