/*
 * Parses the JSON body of a finished group-list request into PGroupsRspArgs and reports the
 * outcome to the UserSearchLogic listeners through the intent given at construction. The status
 * extra is 0, together with the parsed PGroup list, on success. It is -1 with the server's error
 * message when the response carries a nonzero error code. It is 1 with the request's error message
 * when the request itself failed.
 */
package com.oblalor.im.constant;

import android.content.Intent;

import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.im.parse.pgroup.PGroup;
import com.oblalor.im.parse.pgroup.PGroupsData;
import com.oblalor.im.parse.pgroup.PGroupsRspArgs;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

final class GroupListCallback implements HttpListener {

    final UserSearchLogic logic;

    final Intent intent;

    GroupListCallback(UserSearchLogic logic, Intent intent) {
        this.logic = logic;
        this.intent = intent;
    }

    @Override
    public final void onHttpComplete(NetRequest request) {
        if (request.errorCode == 0) {

            // On success the body must be an InputStream; any other type throws ClassCastException
            // here.
            InputStream stream = (InputStream) request.body;
            Gson gson = new Gson();
            InputStreamReader reader = null;
            PGroupsRspArgs rspArgs = null;
            try {
                reader = new InputStreamReader(stream, "utf-8");
                rspArgs = gson.fromJson(reader, PGroupsRspArgs.class);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing the reader also closes the underlying stream. An IOException on close is
                // ignored because the response has already been read or has failed.
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                }
            }

            // If reading or parsing threw, rspArgs stays null and no listener is notified.
            if (rspArgs != null) {
                if (rspArgs.getErrorCode() == 0) {
                    PGroupsData data = rspArgs.getData();
                    List<PGroup> list = data.getGroupList();

                    intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_CODE", 0);
                    logic.notifyListeners(intent, list);
                } else {
                    intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
                    intent.putExtra(
                            "com.oblalor.im.logic.BaseLogic.EXTRA_STATUS_ERROR_REASON",
                            rspArgs.getErrorMsg());
                    logic.notifyListeners(intent);
                }
            }

        } else {

            intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_CODE", 1);
            intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUS_ERROR_REASON", request.errorMessage);
            logic.notifyListeners(intent);
        }
    }

}
