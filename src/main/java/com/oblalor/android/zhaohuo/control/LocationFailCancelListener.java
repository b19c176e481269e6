/*
 * Cancel-button handler for the location-disabled dialog; its onClick takes no action of its own.
 */
package com.oblalor.android.zhaohuo.control;

import android.content.DialogInterface;

final class LocationFailCancelListener implements DialogInterface.OnClickListener {
    final LocationCallback callback;

    LocationFailCancelListener(LocationCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
