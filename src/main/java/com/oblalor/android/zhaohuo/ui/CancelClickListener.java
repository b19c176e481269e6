/*
 * Cancel button handler of the share dialog; it closes the dialog without sharing anything.
 */
package com.oblalor.android.zhaohuo.ui;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final ShareDialog dialog;

    CancelClickListener(ShareDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }

}
