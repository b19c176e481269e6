package com.oblalor.im.msg.view;

import android.content.DialogInterface;

final class ReloadCancelListener implements DialogInterface.OnClickListener {
    final ReloadClickListener owner;
    ReloadCancelListener(ReloadClickListener listener) {
        owner = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
}
