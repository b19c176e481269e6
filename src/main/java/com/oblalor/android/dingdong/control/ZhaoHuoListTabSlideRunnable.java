/*
 * Slides the activity's floatMovable view from the x position of the chosen tab button to that of
 * the target view. A side of 1 starts from floatMapButton, and any other value starts from
 * floatListButton. Fill-after keeps the view at its end position once the 100 ms animation ends.
 */
package com.oblalor.android.dingdong.control;

import android.view.View;
import android.view.animation.TranslateAnimation;

final class ZhaoHuoListTabSlideRunnable implements Runnable {
    final ZhaoHuoListActivity activity;
    final int side;
    final View view;

    ZhaoHuoListTabSlideRunnable(ZhaoHuoListActivity activity, int side, View view) {
        this.activity = activity;
        this.side = side;
        this.view = view;
    }

    @Override
    public final void run() {
        View tab = (side == 1) ? activity.floatMapButton : activity.floatListButton;
        TranslateAnimation animation = new TranslateAnimation(tab.getLeft(), view.getLeft(), 0.0f, 0.0f);
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        animation.setDuration(100L);
        activity.floatMovable.startAnimation(animation);
    }
}
