/*
 * Turns the end of a city data request into a message for the activity's UI handler. When the
 * request finished and the selected city loads from file, it posts what=2, arg1=3 with the city
 * attached. Otherwise it posts what=2, arg1=4. SearchCityHandler reads these codes to decide
 * between applying the city and offering a retry.
 */
package com.oblalor.android.dingdong.control;

import android.content.Context;
import android.os.Message;

import com.oblalor.android.DataCore;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.ResultListener;

final class SearchCityCacheLoadCallback implements ResultListener {
    @Override
    public final void postResult(boolean finished, NetRequest req) {
        if (finished) {
            Context context = activity.getApplicationContext();
            // Only a finished request whose city file loads counts as success.
            boolean success = DataCore.loadCityFromFile(context, activity.selectedCity);
            if (success) {
                // obtainMessage(2, 3, 0) sets what=2, arg1=3 and arg2=0. Sending it hands the UI
                // work to the handler's thread instead of doing it in this callback.
                final Message msg = activity.uiHandler.obtainMessage(2, 3, 0);
                msg.obj = activity.selectedCity;
                activity.uiHandler.sendMessage(msg);
            } else {
                final Message msg = activity.uiHandler.obtainMessage(2, 4, 0);
                activity.uiHandler.sendMessage(msg);
            }
        } else {
            // An unfinished request reports the same failure code as a failed file load, so both
            // lead to the same retry dialog.
            final Message msg = activity.uiHandler.obtainMessage(2, 4, 0);
            activity.uiHandler.sendMessage(msg);
        }
    }

    SearchCityCacheLoadCallback(SearchCityActivity act) {
        activity = act;
    }

    final SearchCityActivity activity;
}
