package com.oblalor.android.control;

import android.view.View;
import android.view.animation.Animation;

/** 浮动按钮栏滑出后隐藏，滑入前显示 */
final class CategoryListAnimationListener implements Animation.AnimationListener {
    final CategoryPostListActivity activity;

    CategoryListAnimationListener(CategoryPostListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Shown at the start of slide-up so the bar is visible while it slides in.
        if (animation == activity.slideUpAnimation) {
            activity.floatButtonContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Hidden only after slide-down ends, so the slide-out stays visible; other animations
        // leave visibility alone.
        if (animation == activity.slideDownAnimation) {
            activity.floatButtonContainer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
