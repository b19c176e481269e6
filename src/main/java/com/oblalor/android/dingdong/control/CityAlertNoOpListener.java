/*
 * Dialog button listener with an empty click handler, so a press triggers nothing from this class;
 * it only keeps the listener that built it.
 */
package com.oblalor.android.dingdong.control;

import android.content.DialogInterface;

final class CityAlertNoOpListener implements DialogInterface.OnClickListener {
    final CityItemClickListener owner;

    CityAlertNoOpListener(CityItemClickListener listener) {
        owner = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
