/*
 * Dialog button handler that only dismisses the dialog, whichever button index n it receives.
 */
package com.oblalor.android.dingdong.workbench;

import android.content.DialogInterface;

final class CancelDialogClickListener implements DialogInterface.OnClickListener
{
    final WorkbenchHostFragment owner;

    CancelDialogClickListener(final WorkbenchHostFragment owner) {
        this.owner = owner;
    }

    public final void onClick(final DialogInterface dialogInterface, final int n) {
        dialogInterface.dismiss();
    }
}
