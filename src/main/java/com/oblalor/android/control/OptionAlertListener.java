package com.oblalor.android.control;

import android.content.DialogInterface;

/** The order was refused: the only button goes back to the options. */
final class OptionAlertListener implements DialogInterface.OnClickListener {
    final BuyRefreshActivity activity;

    OptionAlertListener(BuyRefreshActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Same steps as the cancel button and the back key: close the prompt, then show the
        // options.
        dialog.dismiss();
        activity.showRefreshPanel();
    }
}
