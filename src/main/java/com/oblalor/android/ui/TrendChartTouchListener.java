package com.oblalor.android.ui;

import android.view.MotionEvent;
import android.view.View;

/** Hands the price chart's touches to the view's gesture detector; the chart still gets them. */
final class TrendChartTouchListener implements View.OnTouchListener {
    final PostContentScrollView view;

    TrendChartTouchListener(PostContentScrollView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch is fed in, down included, so the detector sees whole drags and can call
        // onScroll.
        view.gestureDetector.onTouchEvent(event);
        return false;
    }
}
