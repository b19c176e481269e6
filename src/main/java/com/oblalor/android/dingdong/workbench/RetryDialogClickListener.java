/*
 * Dialog retry button that first dismisses the dialog and then asks the owner to fetch the
 * workbench info again, whichever button index arrives.
 */
package com.oblalor.android.dingdong.workbench;

import android.content.DialogInterface;

final class RetryDialogClickListener implements DialogInterface.OnClickListener
{
    final WorkbenchHostFragment owner;

    RetryDialogClickListener(final WorkbenchHostFragment owner) {
        this.owner = owner;
    }

    public final void onClick(final DialogInterface dialogInterface, final int n) {
        dialogInterface.dismiss();
        this.owner.fetchWorkbenchInfo();
    }
}
