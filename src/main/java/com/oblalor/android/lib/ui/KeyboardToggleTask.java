/*
 * Compares a layout's bottom edge before and after a resize and tells its listener when the change
 * is large.
 */
package com.oblalor.android.lib.ui;

final class KeyboardToggleTask implements Runnable {
    final ResizeLayout resizeLayout;
    final int oldBottom;
    final int newBottom;
    KeyboardToggleTask(ResizeLayout resizeLayout, int oldBottom, int newBottom) {
        this.resizeLayout = resizeLayout;
        this.oldBottom = oldBottom;
        this.newBottom = newBottom;
    }

    @Override
    public final void run() {
        // A drop of more than 80, such as from 1800 to 1000, calls onRefresh, and a rise of more
        // than 80 calls onCancel. Smaller changes and a null listener do nothing.
        if (oldBottom - newBottom > 80) {
            if (resizeLayout.resizeListener != null) {
                resizeLayout.resizeListener.onRefresh();
            }
        } else {
            if (newBottom - oldBottom > 80) {
                if (resizeLayout.resizeListener != null) {
                    resizeLayout.resizeListener.onCancel();
                }
            }
        }
    }
}
