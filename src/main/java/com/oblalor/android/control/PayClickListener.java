/*
 * Handles the pay button: with no option selected it shows a toast, otherwise it calls
 * createRefreshOrder with the activity.
 */
package com.oblalor.android.control;

import android.view.View;

/** "确认，去支付": orders the chosen refresh option. */
final class PayClickListener implements View.OnClickListener {
    final BuyRefreshActivity activity;

    PayClickListener(BuyRefreshActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.selectedOption == null) {
            activity.showToast("请选择刷新套餐");
        } else {
            BuyRefreshActivity.createRefreshOrder(activity);
        }
    }
}
