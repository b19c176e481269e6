/*
 * Forwards a popup window's dismiss event to the QuickFilterView it was created with, through its
 * onPopupDismissed method.
 */
package com.oblalor.android.ui;

import android.widget.PopupWindow;

final class QuickFilterDismissListener implements PopupWindow.OnDismissListener {
    final QuickFilterView view;

    QuickFilterDismissListener(final QuickFilterView view) {
        this.view = view;
    }

    @Override
    public final void onDismiss() {
        this.view.onPopupDismissed();
    }
}
