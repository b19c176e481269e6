/*
 * Bound service with no operations: every bind returns a new LocalBinder that declares no methods
 * of its own.
 */
package com.oblalor.android.camera;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class CameraService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    public final class LocalBinder extends Binder {}
}
