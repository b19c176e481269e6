/*
 * When the picker's sliding drawer closes, sets its handle view's background to ic_handle_open;
 * DrawerOpenedListener sets ic_handle_close on opening.
 */
package com.oblalor.android.camera;

import android.widget.SlidingDrawer;

import com.oblalor.android.R;

final class DrawerClosedListener implements SlidingDrawer.OnDrawerCloseListener {

    final CameraPicker picker;

    DrawerClosedListener(CameraPicker picker) {
        this.picker = picker;
    }

    @Override
    public final void onDrawerClosed() {
        picker.handleView.setBackgroundResource(R.drawable.ic_handle_open);
    }
}
