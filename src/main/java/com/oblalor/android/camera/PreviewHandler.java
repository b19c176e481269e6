/*
 * Handles the previewer's messages on the looper of the thread that creates the previewer. Message
 * 1 reapplies the camera settings and reports onPreviewReady, and message 3, sent at the shutter,
 * asks the listener to show its saving dialog.
 */
package com.oblalor.android.camera;

import android.os.Handler;
import android.os.Message;

final class PreviewHandler extends Handler {

    final CameraPreviewer previewer;

    PreviewHandler(CameraPreviewer previewer) {
        super();
        this.previewer = previewer;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 2:
                if (previewer.camera != null) {
                }
                break;
            case 1:
                // The refresh finishes before the listener is told the preview is ready.
                previewer.refreshPreview();
                if (previewer.listener != null) {
                    previewer.listener.onPreviewReady();
                }
                break;
            case 3:
                if (previewer.listener != null) {
                    previewer.listener.showSavingDialog();
                }
                break;
            default:
                break;
        }
    }
}
