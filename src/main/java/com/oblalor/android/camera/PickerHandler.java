package com.oblalor.android.camera;

import android.os.Handler;
import android.os.Message;

final class PickerHandler extends Handler {
    final CameraPicker picker;

    PickerHandler(CameraPicker picker) {
        super();
        this.picker = picker;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Drops every message once the picker is destroyed. Code 555 comes when the preview is back
        // after a shot: the next focus result may shoot again, and the button states are refreshed.
        if (picker.destroyed == false) {
            switch (msg.what) {
                case 555:
                    picker.takingPhoto = false;
                    picker.updateButtonStates();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }
}
