/*
 * Shows a post's schedule from the reply. The two time lists are read into the activity's slot
 * vectors in place, and the repeat flag is stored. The spinner and views then refresh. A nonzero
 * status shows errDetail and returns without refreshing; a parse failure shows the network text
 * but still refreshes.
 */
package com.oblalor.android.control;

import android.view.View;

import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.util.StreamUtils;
import com.oblalor.android.ui.TimeSlotAdapter;

import java.io.InputStream;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the post's schedule: the times still to come today, those already done, and whether the
 * schedule repeats; else the server's reason or the network error text.
 */
final class PrecontractDataCallback extends RequestHandler {

    final PrecontractRefreshActivity activity;

    PrecontractDataCallback(PrecontractRefreshActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRawResponse(NetRequest request) {
        if (activity.isFinishing()) {
            return;
        }
        // The progress bar is hidden before parsing, so it goes away on every outcome.
        activity.progressBarLayout.setVisibility(View.GONE);
        try {
            JSONObject json = new JSONObject(StreamUtils.readString((InputStream) request.body));
            if (json.getInt("status") != 0) {
                activity.showToast(json.optString("errDetail"));
                return;
            }
            JSONObject data = json.getJSONObject("data");
            // Each list is cleared only when it is read; if "refreshed" is missing, noRefreshSlots
            // already holds the new times and refreshedSlots the old ones.
            readTimes(data.getJSONArray("no_refresh"), activity.noRefreshSlots);
            readTimes(data.getJSONArray("refreshed"), activity.refreshedSlots);
            // repeat defaults to 1 when absent.
            activity.repeatFlag = data.optInt("repeat", 1);
        } catch (Exception e) {
            activity.showToast(activity.getString(com.oblalor.android.R.string.networkerror));
        }
        // Reached after success or an exception, but not after a nonzero status, which returned
        // above.
        activity.updateCountSpinner();
        activity.refreshViews();
    }

    /** "HH:mm" entries into slots, in place (the adapters hold the vectors). */
    private static void readTimes(JSONArray times, Vector<TimeSlotAdapter.TimeSlot> slots) throws Exception {
        slots.clear();
        for (int i = 0; i < times.length(); i++) {
            // "09:30" becomes TimeSlot(9, 30); an entry without a colon throws on time[1] and ends
            // at the caller's network text.
            String[] time = times.getString(i).split(":");
            slots.add(new TimeSlotAdapter.TimeSlot(Integer.parseInt(time[0]), Integer.parseInt(time[1])));
        }
    }
}
