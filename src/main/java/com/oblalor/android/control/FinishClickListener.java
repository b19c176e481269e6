/*
 * Dialog button handler that finishes the login activity, whichever button it is attached to.
 */
package com.oblalor.android.control;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {
    final GJLifeLoginActivity activity;
    FinishClickListener(GJLifeLoginActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
