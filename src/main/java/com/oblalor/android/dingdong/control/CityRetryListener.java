/*
 * Retry button after a failed category load: caches the current city under a fresh DataCore id and
 * reloads the city by that key; with no current city it does nothing.
 */
package com.oblalor.android.dingdong.control;

import android.content.DialogInterface;

import com.oblalor.android.DataCore;

final class CityRetryListener implements DialogInterface.OnClickListener {
    final CityMessageHandler owner;

    CityRetryListener(CityMessageHandler handler) {
        owner = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (owner.activity.currentCity != null) {
            String cityKey = DataCore.nextId();
            DataCore.putToCache(cityKey, owner.activity.currentCity);
            owner.activity.loadCity(cityKey);
        }
    }
}
