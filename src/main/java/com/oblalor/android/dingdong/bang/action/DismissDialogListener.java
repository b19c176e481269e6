/*
 * Dialog button handler that only closes the dialog it belongs to, whichever button was pressed.
 */
package com.oblalor.android.dingdong.bang.action;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    final PostCommonBinder.PostActionListener clickListener;

    DismissDialogListener(PostCommonBinder.PostActionListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
