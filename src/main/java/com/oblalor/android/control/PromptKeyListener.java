package com.oblalor.android.control;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Back on the load-failure prompt leaves the screen as "取消" does. */
final class PromptKeyListener implements DialogInterface.OnKeyListener {
    final BuyRefreshActivity activity;

    PromptKeyListener(BuyRefreshActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // The Back press and its repeats are consumed, so the screen closes once, on release.
        // Other keys pass on to the dialog.
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
            return keyCode == KeyEvent.KEYCODE_BACK;
        }
        dialog.dismiss();
        activity.finish();
        return true;
    }
}
