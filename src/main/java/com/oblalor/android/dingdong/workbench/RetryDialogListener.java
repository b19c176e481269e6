/*
 * Retry button of the network-error dialog shown by PostListFragment.requestPostList: it closes
 * the dialog and refreshes the list again.
 */
package com.oblalor.android.dingdong.workbench;

import android.content.DialogInterface;

// ---------------------------------------------------------------------------------------------------------------------------------
// OnClickListener(弹出框的监听事件)
// ---------------------------------------------------------------------------------------------------------------------------------
final class RetryDialogListener implements DialogInterface.OnClickListener {

    final PostListFragment owner;

    RetryDialogListener(PostListFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        // Goes back through requestPostList, so if the network is still down the same dialog
        // appears again.
        owner.refreshList();
    }

}
