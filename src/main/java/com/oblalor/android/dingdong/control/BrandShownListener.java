package com.oblalor.android.dingdong.control;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.oblalor.android.dingdong.R;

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
        activity.brandCircle.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
        activity.brandIcon0.setVisibility(View.VISIBLE);
        activity.brandIcon0.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.feature_scale_in));
        activity.brandIcon1.setVisibility(View.VISIBLE);
        activity.brandIcon1.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.feature_scale_in));
        activity.brandIcon2.setVisibility(View.VISIBLE);
        activity.brandIcon2.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.feature_scale_in));
        activity.brandIcon3.setVisibility(View.VISIBLE);
        activity.brandIcon3.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.feature_scale_in));
    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }
}
