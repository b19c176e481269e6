/*
 * Closes the ListDialog it was built with when the dialog's cancel button is clicked.
 */
package com.oblalor.im.dialog;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final ListDialog dialog;

    CancelClickListener(ListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
