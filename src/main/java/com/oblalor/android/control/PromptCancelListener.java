package com.oblalor.android.control;

import android.content.DialogInterface;

/** The options did not load: "取消" leaves the screen. */
final class PromptCancelListener implements DialogInterface.OnClickListener {
    final BuyRefreshActivity activity;

    PromptCancelListener(BuyRefreshActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Without options the screen has nothing to show, so declining the retry closes it.
        activity.finish();
    }
}
