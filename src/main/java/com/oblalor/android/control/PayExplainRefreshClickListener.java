package com.oblalor.android.control;

import android.view.View;

/**
 * Shows the call dialog of the explanation activity each time it is clicked.
 */
final class PayExplainRefreshClickListener implements View.OnClickListener {
    final PayExplainActivity activity;

    PayExplainRefreshClickListener(PayExplainActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.activity.showCallDialog();
    }
}
