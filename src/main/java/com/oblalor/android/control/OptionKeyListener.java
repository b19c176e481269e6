package com.oblalor.android.control;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Back on the order prompt goes back to the options. */
final class OptionKeyListener implements DialogInterface.OnKeyListener {
    final BuyRefreshActivity activity;

    OptionKeyListener(BuyRefreshActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Act only on key release, so one press closes the prompt once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dialog.dismiss();
            activity.showRefreshPanel();
        }
        // Back is consumed on both down and up; other keys pass on to the dialog.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
