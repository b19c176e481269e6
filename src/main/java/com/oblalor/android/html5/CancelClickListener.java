/*
 * Handles the negative button of the call confirmation dialog by taking no action, so no call
 * intent is started.
 */
package com.oblalor.android.html5;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final Html5Activity activity;

    CancelClickListener(Html5Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
