/*
 * Reports the end of the category request to the UI handler. When the request finished, categories
 * are loaded through DataCore. A non-empty list is posted as what=1, arg1=3 with the list
 * attached; anything else is posted as what=1, arg1=4.
 */
package com.oblalor.android.dingdong.control;

import android.os.Message;

import java.util.Vector;

import com.oblalor.android.DataCore;
import com.oblalor.android.data.catalog.FilterCategory;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.ResultListener;

final class SearchCityLoadCallback implements ResultListener {
    @Override
    public final void postResult(boolean finished, NetRequest req) {

        Vector<FilterCategory> data = null;
        if (finished) {
            data = DataCore.loadCategories();

        }
        // An unfinished request leaves data null, and an empty list also counts as failure, so
        // both cases trigger the retry dialog.
        if (data != null && data.size() > 0) {
            final Message msg = activity.uiHandler.obtainMessage(1, 3, 0);
            msg.obj = data;
            activity.uiHandler.sendMessage(msg);
        } else {
            final Message msg = activity.uiHandler.obtainMessage(1, 4, 0);
            activity.uiHandler.sendMessage(msg);
        }
    }

    SearchCityLoadCallback(SearchCityActivity act) {
        activity = act;
    }

    final SearchCityActivity activity;
}
