/*
 * Runnable that, when run, scrolls the picker's scrollView all the way to its right end with
 * fullScroll(FOCUS_RIGHT).
 */
package com.oblalor.android.camera;

import android.widget.ScrollView;

final class ScrollToBottomDelayTask implements Runnable {

    final CameraPicker picker;

    ScrollToBottomDelayTask(CameraPicker picker) {
        this.picker = picker;
    }

    @Override
    public final void run() {
        picker.scrollView.fullScroll(ScrollView.FOCUS_RIGHT);
    }
}
