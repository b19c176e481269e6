/*
 * Dialog button listener that closes the city activity when pressed, whatever button index it
 * receives.
 */
package com.oblalor.android.dingdong.control;

import android.content.DialogInterface;

final class CityFinishDialogListener implements DialogInterface.OnClickListener {
    final CityActivity activity;

    CityFinishDialogListener(CityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
