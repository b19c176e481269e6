/*
 * Ease-out quintic curve f(t) = (t-1)^5 + 1, which is fast at first and slow at the end; for
 * example, t = 0.5 gives 0.96875.
 */
package com.oblalor.android.lib.ui;

import android.view.animation.Interpolator;

final class EaseOutQuintInterpolator implements Interpolator{
    final VerticalDrawerLayout layout;

    EaseOutQuintInterpolator(VerticalDrawerLayout layout) {
        this.layout = layout;
    }

    @Override
    public final float getInterpolation(float input) {
        return ((input = input - 1.0f) * (input * input * input * input)) + 1.0f;
    }
}
