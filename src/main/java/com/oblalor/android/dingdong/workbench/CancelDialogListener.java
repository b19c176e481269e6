/*
 * Cancel button of the network-error dialog that PostListFragment.requestPostList shows when
 * offline; it only closes the dialog and sends no new request.
 */
package com.oblalor.android.dingdong.workbench;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {

    final PostListFragment owner;

    CancelDialogListener(PostListFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }

}
