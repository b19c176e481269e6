/*
 * Cancel-button handler for the network-settings dialog; its onClick takes no action of its own.
 */
package com.oblalor.android.zhaohuo.control;

import android.content.DialogInterface;

final class SettingsCancelListener implements DialogInterface.OnClickListener {
    final LocationCallback callback;

    SettingsCancelListener(LocationCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
