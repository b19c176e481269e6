/*
 * Runnable that scrolls the add-job form's content view to a vertical offset of 220 pixels from
 * the top.
 */
package com.oblalor.android.zhaohuo.control;

final class ScrollDownRunnable implements Runnable {
    final PublishZhaoHuoAddJobBaseActivity activity;

    ScrollDownRunnable(PublishZhaoHuoAddJobBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.contentScroll.scrollTo(0, 220);
    }
}
