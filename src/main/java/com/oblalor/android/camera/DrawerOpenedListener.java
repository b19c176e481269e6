/*
 * When the picker's sliding drawer opens, sets its handle view's background to ic_handle_close,
 * pairing with DrawerClosedListener's ic_handle_open.
 */
package com.oblalor.android.camera;

import android.widget.SlidingDrawer;

import com.oblalor.android.R;

final class DrawerOpenedListener implements SlidingDrawer.OnDrawerOpenListener {

    final CameraPicker picker;

    DrawerOpenedListener(CameraPicker picker) {
        this.picker = picker;
    }

    @Override
    public final void onDrawerOpened() {
        picker.handleView.setBackgroundResource(R.drawable.ic_handle_close);
    }
}
