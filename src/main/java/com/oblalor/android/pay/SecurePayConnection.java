/*
 * Receives the binding to the secure pay service and hands its interface to the owning
 * SecurePayer, waking the pay thread that waits on the owner's lock.
 */
package com.oblalor.android.pay;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.zenbevio.android.app.IPayService;

final class SecurePayConnection implements ServiceConnection {
    final SecurePayer owner;

    SecurePayConnection(SecurePayer owner) {
        this.owner = owner;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        try {
            synchronized (owner.lock) {
                owner.payService = IPayService.Stub.asInterface(iBinder);
                // The notify happens inside the synchronized block on the same lock PayRunnable
                // waits on, which Java requires.
                owner.lock.notify();
            }
        } catch (Exception e) {
            Log.d("MobileSecurePayer", e.getLocalizedMessage());
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        // Cleared without the lock; the next pay call sees null and binds again.
        owner.payService = null;
    }
}
