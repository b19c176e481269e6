package com.oblalor.android.dingdong.control;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.oblalor.android.dingdong.R;

/**
 * Shows the fitment section's pictures once its circle has scaled in.
 */
final class FitmentShowListener implements Animation.AnimationListener {
    final SlideFeatureActivity activity;

    FitmentShowListener(final SlideFeatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationStart(final Animation animation) {
        activity.fitmentCircle.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
        activity.fitmentStar.setVisibility(View.VISIBLE);
        activity.fitmentStar.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.feature_scale_in));
        activity.fitmentShadow.setVisibility(View.VISIBLE);
        activity.fitmentShadow.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.feature_scale_in));
        activity.fitmentPhoto0.setVisibility(View.VISIBLE);
        activity.fitmentPhoto0.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.feature_scale_in));
        activity.fitmentPhoto1.setVisibility(View.VISIBLE);
        activity.fitmentPhoto1.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.feature_scale_in));
    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }
}
