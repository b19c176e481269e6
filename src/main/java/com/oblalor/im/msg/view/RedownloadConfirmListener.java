/*
 * Handles the positive button of the redownload dialog by calling loadImage, which retries the
 * download or, without external storage, marks the picture failed again.
 */
package com.oblalor.im.msg.view;

import android.content.DialogInterface;

final class RedownloadConfirmListener implements DialogInterface.OnClickListener {
    final RedownloadClickListener clickListener;

    RedownloadConfirmListener(RedownloadClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.clickListener.chatPictureView.loadImage();
    }
}
