/*
 * Cancel button listener for a dialog of the list screen; its handler is empty, so the press
 * triggers nothing here.
 */
package com.oblalor.android.dingdong.control;

import android.content.DialogInterface;

final class ZhaoHuoListCancelDialogListener implements DialogInterface.OnClickListener {

    final ZhaoHuoListActivity activity;

    ZhaoHuoListCancelDialogListener(ZhaoHuoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
