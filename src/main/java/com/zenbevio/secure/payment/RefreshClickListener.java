/*
 * Click listener that forwards every click to its SmsTask's refresh().
 */
package com.zenbevio.secure.payment;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
    final SmsTask owner;

    RefreshClickListener(SmsTask task) {
        owner = task;
    }

    @Override
    public void onClick(View v) {
        owner.refresh();
    }
}
