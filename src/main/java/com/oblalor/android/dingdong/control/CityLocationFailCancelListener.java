/*
 * Cancel button of the location-disabled dialog; its handler body is empty, so the press takes no
 * action here.
 */
package com.oblalor.android.dingdong.control;

import android.content.DialogInterface;

final class CityLocationFailCancelListener implements DialogInterface.OnClickListener {
    final CityLocationServiceCallback owner;

    CityLocationFailCancelListener(CityLocationServiceCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
