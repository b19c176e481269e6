/*
 * Runs on the handler's looper to update the service's progress notification and to show toasts;
 * the service owns the builder and manager used here.
 */
package com.oblalor.android;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

// what 1: progress update (arg1 = total bytes, arg2 = downloaded bytes); what 2: toast with obj as text.
final class NotificationHandler extends Handler {
    final ApkInstallerService service;

    NotificationHandler(ApkInstallerService service) {
        this.service = service;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                this.service.notificationBuilder.setProgress(message.arg1, message.arg2, false);
                // The fixed id 717 makes each update replace the same notification.
                this.service.notificationManager.notify(717, this.service.notificationBuilder.build());
                return;
            case 2:
                // obj must be a CharSequence; the application context lets the service show the
                // toast.
                Toast.makeText(GJApplication.getInstance(), (CharSequence) message.obj, Toast.LENGTH_SHORT).show();
                return;
            default:
                return;
        }
    }
}
