package com.oblalor.android.control;

import android.content.DialogInterface;

/** The options did not load: "确定" loads them again. */
final class PromptOkListener implements DialogInterface.OnClickListener {
    final BuyRefreshActivity activity;

    PromptOkListener(BuyRefreshActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The screen stays open while the options load again.
        activity.loadRefreshOptions();
    }
}
