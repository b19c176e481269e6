package com.oblalor.android.control;

import android.content.DialogInterface;

/** The options cannot be bought: the only button leaves the screen. */
final class PromptAlertListener implements DialogInterface.OnClickListener {
    final BuyRefreshActivity activity;

    PromptAlertListener(BuyRefreshActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Nothing can be bought, so the screen closes instead of staying open with no options.
        activity.finish();
    }
}
