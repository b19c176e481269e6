/*
 * Retry button for a failed city cache load. It stores the selected city in DataCore's cache under
 * a fresh id, then asks the activity to load the city by that key.
 */
package com.oblalor.android.dingdong.control;

import android.content.DialogInterface;

import com.oblalor.android.DataCore;

final class RetryCacheOkListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int button) {
        // With no selected city, nothing is cached or reloaded.
        if (null != handler.activity.selectedCity) {
            String key = DataCore.nextId();
            DataCore.putToCache(key, handler.activity.selectedCity);
            handler.activity.loadCity(key);
        }

    }

    RetryCacheOkListener(SearchCityHandler handler1) {
        handler = handler1;
    }

    final SearchCityHandler handler;
}
