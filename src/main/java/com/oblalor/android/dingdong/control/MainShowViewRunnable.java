/*
 * Runnable that makes the stored image view visible when run, so the change can be posted to the
 * thread that owns the view.
 */
package com.oblalor.android.dingdong.control;

import android.view.View;
import android.widget.ImageView;

final class MainShowViewRunnable implements Runnable {

    // todo 去掉默认引用
    final MainActivity activity;

    final ImageView view;

    MainShowViewRunnable(final MainActivity mainActivity, final ImageView imageView) {
        super();
        this.activity = mainActivity;
        this.view = imageView;
    }

    @Override
    public final void run() {
        view.setVisibility(View.VISIBLE);
    }

}
