/*
 * Closes the SimpleListDialog it was built with; that dialog attaches it to its cancel text.
 */
package com.oblalor.im.msg.view;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final SimpleListDialog dialog;

    DismissClickListener(SimpleListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
