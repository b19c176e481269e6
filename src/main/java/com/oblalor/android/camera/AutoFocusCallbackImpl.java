/*
 * Turns each finished auto-focus pass into a shot, whether focus succeeded or not. It stores the
 * previewer's current gravity reference as lastGravity, then calls takePicture with the
 * previewer's shutter and picture callbacks and no raw callback. Failures go to the listener's
 * onAutoFocusFailed if one is set.
 */
package com.oblalor.android.camera;

import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;

import com.oblalor.android.lib.camera.CameraException;

final class AutoFocusCallbackImpl implements AutoFocusCallback {

    final CameraPreviewer previewer;

    AutoFocusCallbackImpl(CameraPreviewer previewer) {
        this.previewer = previewer;
    }

    @Override
    public final void onAutoFocus(boolean success, Camera cam) {
        try {
            previewer.lastGravity = previewer.gravity;
            previewer.camera.takePicture(previewer.shutterCallback, null, previewer.pictureCallback);
        } catch (Exception e) {
            if (previewer.listener != null) {
                new CameraException("Camera Auto Focus Failed!");
                previewer.listener.onAutoFocusFailed();
            }
        }
    }
}
