/*
 * Runnable that moves the picker's scrollView to its far right end through fullScroll with
 * FOCUS_RIGHT when run.
 */
package com.oblalor.android.camera;

import android.widget.ScrollView;

final class ScrollToBottomTask implements Runnable {

    final CameraPicker picker;

    ScrollToBottomTask(CameraPicker picker) {
        this.picker = picker;
    }

    @Override
    public final void run() {
        picker.scrollView.fullScroll(ScrollView.FOCUS_RIGHT);
    }
}
