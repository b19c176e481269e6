/*
 * Dialog button handler that closes the identity selection screen by finishing its activity,
 * whatever button index it receives.
 */
package com.oblalor.android.dingdong.control;

import android.content.DialogInterface;

final class SelectIdentityExitListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        activity.finish();
    }


    SelectIdentityExitListener(SelectIdentityActivity act) {
        activity = act;
    }

    final SelectIdentityActivity activity;
}
