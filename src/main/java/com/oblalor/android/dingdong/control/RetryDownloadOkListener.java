/*
 * Retry button for a failed category download. It stores the selected city in DataCore's cache
 * under a fresh id, then asks the activity to load the city by that key.
 */
package com.oblalor.android.dingdong.control;

import android.content.DialogInterface;

import com.oblalor.android.DataCore;

final class RetryDownloadOkListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int button) {
        // The steps match the cache retry; with no selected city, nothing happens.
        if (null != handler.activity.selectedCity) {
            String key = DataCore.nextId();
            DataCore.putToCache(key, handler.activity.selectedCity);
            handler.activity.loadCity(key);
        }

    }

    RetryDownloadOkListener(SearchCityHandler handler1) {
        handler = handler1;
    }

    final SearchCityHandler handler;
}
