/*
 * Handles the negative button of the redownload confirmation dialog. It takes no action, so
 * declining leaves the picture as it was.
 */
package com.oblalor.im.msg.view;

import android.content.DialogInterface;

final class RedownloadCancelListener implements DialogInterface.OnClickListener {
    final RedownloadClickListener clickListener;

    RedownloadCancelListener(RedownloadClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {}
}
