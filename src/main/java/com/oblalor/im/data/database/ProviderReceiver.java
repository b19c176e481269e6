/*
 * Broadcast receiver that keeps, in a final field, the IMProvider passed when it was created.
 */
package com.oblalor.im.data.database;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ProviderReceiver extends BroadcastReceiver {

    final IMProvider provider;

    ProviderReceiver(IMProvider provider) {
        this.provider = provider;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
    }

}
