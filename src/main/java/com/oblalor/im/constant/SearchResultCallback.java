/*
 * Turns the HTTP response of a user or group search into a result list and a status on the
 * triggering intent, then hands both to UserSearchLogic.notifyListeners. A transport error gives
 * status 1 and a null list. A header that cannot be parsed or carries a non-zero error code gives
 * status -1 with a reason and an empty list. On success, status 0 comes with one profile, one
 * group or several groups depending on "searchType".
 */
package com.oblalor.im.constant;

import android.content.Intent;

import com.oblalor.im.data.StreamUtils;
import com.oblalor.im.parse.BaseHeadData;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.model.GroupInfo;
import com.oblalor.model.UserProfile;
import com.google.gson.Gson;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SearchResultCallback implements HttpListener {

    /**
     * Logic whose listeners receive the result.
     */
    final UserSearchLogic outer;

    /**
     * The search intent, reused to carry the status code and error reason back.
     */
    final Intent intent;

    SearchResultCallback(final UserSearchLogic aLogic, final Intent aAction) {

        this.outer = aLogic;
        this.intent = aAction;
    }

    @Override
    public final void onHttpComplete(final NetRequest aRequest) {

        ArrayList<Object> users = null;
        if (aRequest.errorCode == 0) {
            users = new ArrayList<Object>();
            String httpResult = StreamUtils.readStream((InputStream) aRequest.body);
            Gson gson = new Gson();
            BaseHeadData result = null;
            try {
                // Gson reads only the common header; if parsing throws, result stays null and the
                // "服务器错误" branch is taken.
                result = gson.fromJson(httpResult, BaseHeadData.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (result != null) {
                if (result.getErrorCode() == 0) {
                    try {
                        // The body is parsed a second time as raw JSON because "data" is read by
                        // its "searchType" field. A missing "data" object or "info" array throws a
                        // JSONException here, which is caught below.
                        JSONObject json = new JSONObject(httpResult);
                        JSONObject data = json.getJSONObject("data");

                        String type = data.optString("searchType");
                        // A "searchType" other than the three handled ones leaves the list empty
                        // while still reporting status 0.
                        if ("person".equals(type)) {
                            UserProfile user = UserProfile.fromJson(data.optJSONObject("info"));
                            users.add(user);
                        } else if ("group".equals(type)) {
                            GroupInfo group = GroupInfo.fromJson(data.optJSONObject("info"));
                            users.add(group);
                        } else if ("groupName".equals(type)) {
                            ArrayList<GroupInfo> groupList = new ArrayList<GroupInfo>();
                            JSONArray names = data.getJSONArray("info");
                            for (int i = 0; i < names.length(); i++) {
                                JSONObject group = names.optJSONObject(i);
                                GroupInfo m = GroupInfo.fromJson(group);
                                groupList.add(m);
                            }
                            users.addAll(groupList);
                        }
                        // Reached only when parsing succeeded; if a JSONException is thrown the
                        // intent carries no status code at all.
                        intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_CODE", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
                    intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUS_ERROR_REASON", result.getErrorMsg());
                }
            } else {
                intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
                intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUS_ERROR_REASON", "服务器错误");
            }
        } else {
            this.intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_CODE", 1);
            this.intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUS_ERROR_REASON", aRequest.errorMessage);
        }
        // Called on every path, so listeners always hear back once per request.
        this.outer.notifyListeners(this.intent, users);
    }
}
