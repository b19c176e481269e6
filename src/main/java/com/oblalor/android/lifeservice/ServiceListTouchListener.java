package com.oblalor.android.lifeservice;

import android.view.MotionEvent;
import android.view.View;

/** 列表上下拖动时收起或放出生活页的标签栏 */
final class ServiceListTouchListener implements View.OnTouchListener {
    private final LifeFragment fragment;
    private float yDown;

    ServiceListTouchListener(LifeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // yDown is reset on every press, so each move is measured from the start of the
            // current gesture.
            yDown = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            fragment.animateTabBar(yDown, event.getY());
        }
        // Returns false so the list still scrolls and gets its taps.
        return false;
    }
}
