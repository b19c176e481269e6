/*
 * At the shutter moment, sends message 3 to the previewer's handler, which then asks the listener
 * to show its saving dialog.
 */
package com.oblalor.android.camera;

import android.hardware.Camera;

final class ShutterCallbackImpl implements Camera.ShutterCallback {

    final CameraPreviewer previewer;

    ShutterCallbackImpl(CameraPreviewer previewer) {
        this.previewer = previewer;
    }

    @Override
    public final void onShutter() {
        previewer.handler.sendEmptyMessage(3);
    }
}
