package com.oblalor.android.control;

import android.content.DialogInterface;

/** The order failed: "取消" goes back to the options. */
final class OptionCancelListener implements DialogInterface.OnClickListener {
    final BuyRefreshActivity activity;

    OptionCancelListener(BuyRefreshActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // No new order is sent; the user picks an option again from the panel.
        dialog.dismiss();
        activity.showRefreshPanel();
    }
}
