package com.oblalor.android.control;

import android.view.View;

/** The compound's details could not be loaded: a tap on the retry view loads them again. */
final class RetryClickListener2 implements View.OnClickListener {
    final XiaoquDetailActivity activity;

    RetryClickListener2(XiaoquDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Each tap calls openCalledComment once; the retry view's visibility is not changed here.
        activity.openCalledComment();
    }
}
