/*
 * Runnable that holds a message and shows it as a toast on the template activity whenever it is
 * run.
 */
package com.oblalor.android.zhaohuo.control;

final class ShowTextRunnable implements Runnable {
    final PublicBaseZhaoHuoTemplateActivity activity;
    final String text;

    ShowTextRunnable(PublicBaseZhaoHuoTemplateActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void run() {
        this.activity.showToast(this.text);
    }
}
