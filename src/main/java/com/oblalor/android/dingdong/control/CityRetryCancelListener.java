/*
 * Cancel button of the city load retry dialogs; its handler is empty, so the press triggers
 * nothing here.
 */
package com.oblalor.android.dingdong.control;

import android.content.DialogInterface;

final class CityRetryCancelListener implements DialogInterface.OnClickListener {
    final CityMessageHandler owner;

    CityRetryCancelListener(CityMessageHandler handler) {
        owner = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
