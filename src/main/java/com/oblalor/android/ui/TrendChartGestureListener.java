package com.oblalor.android.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** A sideways drag over the price chart moves the chart, not the page. */
final class TrendChartGestureListener extends GestureDetector.SimpleOnGestureListener {
    final PostContentScrollView view;

    TrendChartGestureListener(PostContentScrollView view) {
        this.view = view;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Mostly-horizontal drags stop the scroll view from intercepting; mostly-vertical ones let
        // it scroll the page again.
        view.requestDisallowInterceptTouchEvent(Math.abs(distanceX) > Math.abs(distanceY));
        return false;
    }
}
