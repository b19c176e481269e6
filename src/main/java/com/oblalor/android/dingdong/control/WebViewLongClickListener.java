/*
 * Consumes every long click by returning true, so the view's default long-press handling does not
 * run.
 */
package com.oblalor.android.dingdong.control;

import android.view.View;

final class WebViewLongClickListener implements View.OnLongClickListener {
    @Override
    public final boolean onLongClick(View view) {
        return true;
    }

    WebViewLongClickListener(WebViewActivity activity_this) {
        activity = activity_this;
    }

    final WebViewActivity activity;
}
