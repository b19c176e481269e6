/*
 * Click listener that holds its XiaoquDetailActivity and calls loadXiaoquDetail on every tap. The
 * tapped view is not inspected.
 */
package com.oblalor.android.control;

import android.view.View;

/** The compound's details could not be loaded: a tap on the retry view loads them again. */
final class XiaoquDetailRetryClickListener implements View.OnClickListener {
    final XiaoquDetailActivity activity;

    XiaoquDetailRetryClickListener(XiaoquDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadXiaoquDetail();
    }
}
