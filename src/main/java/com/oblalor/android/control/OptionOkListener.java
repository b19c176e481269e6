package com.oblalor.android.control;

import android.content.DialogInterface;

/** The order failed: "确定" sends it again. */
final class OptionOkListener implements DialogInterface.OnClickListener {
    final BuyRefreshActivity activity;

    OptionOkListener(BuyRefreshActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Same order call as the pay button; the chosen option is not checked again here.
        BuyRefreshActivity.createRefreshOrder(activity);
    }
}
