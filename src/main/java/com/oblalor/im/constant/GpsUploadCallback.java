/*
 * Handles the server reply to a GPS upload. It parses the body with ResponseParser, stores the
 * location and upload time on the user's row when the server reports success, and writes an
 * outcome code into the caller's Intent before handing it to the logic's listeners. The
 * coordinates, user id and Intent are fixed at construction.
 */
package com.oblalor.im.constant;

import android.content.ContentValues;
import android.content.Intent;

import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.im.data.database.ImContentUris;
import com.oblalor.im.network.ResponseParser;

import java.io.InputStream;

final class GpsUploadCallback implements HttpListener {

    final UserSearchLogic logic;

    final double latitude;

    final double longitude;

    final String userId;

    final Intent intent;

    GpsUploadCallback(UserSearchLogic logic, Intent intent, double latitude, double longitude, String userId) {
        this.logic = logic;
        this.intent = intent;
        this.latitude = latitude;
        this.longitude = longitude;
        this.userId = userId;
    }

    @Override
    public final void onHttpComplete(NetRequest request) {
        // Status codes written: 0 for server success, -1 for a server rejection with its errorMsg,
        // and 1 for a transport failure with request.errorMessage.
        if (request.errorCode == 0) {
            InputStream stream = (InputStream) request.body;
            ResponseParser.ResponseStatus result = ResponseParser.parse(stream);
            // A null parse result adds no status extra, but listeners are still notified with the
            // Intent.
            if (result != null) {
                if (result.isSuccess()) {
                    intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_CODE", 0);

                    final ContentValues cv = new ContentValues();
                    // Location is written only when both coordinates are non-zero. For example, a
                    // latitude of 0.0 leaves the location column untouched while gps_update_time
                    // still updates.
                    if (latitude != 0 && longitude != 0) {
                        // Stored as text joined by a comma, e.g. 31.2 and 121.5 become
                        // "31.2,121.5".
                        cv.put("location", latitude + "," + longitude);
                    }
                    cv.put("gps_update_time", System.currentTimeMillis());
                    int row = logic.getContentResolver().update(
                            ImContentUris.userUri,
                            cv, "user_id=?",
                            new String[]{userId});
                    Logger.debug(logic.tag,
                            "update user_gps_time=" + System.currentTimeMillis() + ",row=" + row);
                } else {
                    intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
                    intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUS_ERROR_REASON", result.errorMsg);
                }
            }
        } else {
            intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_CODE", 1);
            intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUS_ERROR_REASON", request.errorMessage);
        }

        // Reached on every path, so listeners are notified exactly once per response.
        logic.notifyListeners(intent);
    }

}
