/*
 * Reports the result of the category request to the activity's handler as message 6. Categories
 * are loaded through DataCore only on success. A non-empty list is sent as the message object with
 * arg1 8, while a failed request, a null list or an empty list all send arg1 9.
 */
package com.oblalor.android.dingdong.control;

import android.os.Message;

import com.oblalor.android.DataCore;
import com.oblalor.android.data.catalog.FilterCategory;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.ResultListener;

import java.util.Vector;

final class CityListLoadCallback implements ResultListener {
    final CityActivity activity;

    CityListLoadCallback(CityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void postResult(boolean success, NetRequest request) {
        Vector<FilterCategory> categories = success ? DataCore.loadCategories() : null;
        if (categories != null && categories.size() > 0) {
            Message doneCategories = activity.messageHandler.obtainMessage(6, 8, 0);
            doneCategories.obj = categories;
            activity.messageHandler.sendMessage(doneCategories);
        } else {
            Message failCategories = activity.messageHandler.obtainMessage(6, 9, 0);
            activity.messageHandler.sendMessage(failCategories);
        }
    }
}
