package com.oblalor.android.rss.control;

import android.content.DialogInterface;

/** 不删除，关掉对话框 */
final class DeleteCancelListener implements DialogInterface.OnClickListener {
    private final RssMainActivity activity;

    DeleteCancelListener(RssMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only closes the dialog; the subscription and its saved posts stay as they are.
        dialog.dismiss();
    }
}
