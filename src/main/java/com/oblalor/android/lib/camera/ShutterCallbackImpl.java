/*
 * At the moment of the shutter, posts message 3 so the previewer's handler shows the saving
 * dialog.
 */
package com.oblalor.android.lib.camera;

final class ShutterCallbackImpl implements android.hardware.Camera.ShutterCallback {
    final CameraPreviewer previewer;

    @Override
    public final void onShutter() {
        previewer.uiHandler.sendEmptyMessage(3);
    }

    ShutterCallbackImpl(CameraPreviewer camera) {
        previewer = camera;
    }
}
