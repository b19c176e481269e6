/*
 * Cancel button of the network-error locate dialog; its handler body is empty, so the press takes
 * no action here.
 */
package com.oblalor.android.dingdong.control;

import android.content.DialogInterface;

final class CityNetworkCancelListener implements DialogInterface.OnClickListener {
    final CityLocationServiceCallback owner;

    CityNetworkCancelListener(CityLocationServiceCallback callback) {
        this.owner = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
