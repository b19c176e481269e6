/*
 * Receives the camera's autofocus result and, whatever the result, takes a picture with the
 * previewer's shutter and JPEG callbacks. If the capture cannot start, it reports an autofocus
 * failure so the screen can re-arm capture.
 */
package com.oblalor.android.lib.camera;

import android.hardware.Camera;

final class AutoFocusCallbackImpl implements android.hardware.Camera.AutoFocusCallback {
    final CameraPreviewer previewer;

    @Override
    public final void onAutoFocus(boolean success, Camera camera) {
        try {
            previewer.camera.takePicture(previewer.shutterCallback, null, previewer.pictureCallback);
        } catch (Exception e) {
            if (previewer.callback != null) {
                previewer.callback.onAutoFocusFailed();
                new CameraException("Camera Auto Focus Failed!");
            }
        }
    }

    AutoFocusCallbackImpl(CameraPreviewer camera) {
        previewer = camera;
    }
}
