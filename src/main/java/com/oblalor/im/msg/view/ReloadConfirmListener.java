package com.oblalor.im.msg.view;

import android.content.DialogInterface;

final class ReloadConfirmListener implements DialogInterface.OnClickListener {
    final ReloadClickListener owner;
    ReloadConfirmListener(ReloadClickListener listener) {
        owner = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // startDownload itself does nothing if a download is already running.
        owner.owner.startDownload();
    }
}
