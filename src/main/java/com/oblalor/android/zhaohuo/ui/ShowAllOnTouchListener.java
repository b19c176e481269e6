/*
 * Touch handler that passes peopleNumEdit to the activity's showAllView on every touch event of
 * the field.
 */
package com.oblalor.android.zhaohuo.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * 触摸输入框时显示全部view
 * 
 */
final class ShowAllOnTouchListener implements View.OnTouchListener {

    ShowAllOnTouchListener(ZhaoHuoPub3InputView view) {
        this.outer = view;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        outer.activity.showAllView(outer.peopleNumEdit);
        // Returning false leaves the event unconsumed, so the field still gets its normal focus
        // and cursor handling.
        return false;
    }

    /** 所属的view */
    final ZhaoHuoPub3InputView outer;
}
