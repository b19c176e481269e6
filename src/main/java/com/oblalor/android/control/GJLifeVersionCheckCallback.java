/*
 * Handles the version-check reply. It clears the checking flag, then either reads an error body,
 * where code 100 opens the unfreeze screen, or parses the update info. On success it stores the
 * server time and two URLs, posts the anonymous-posts check, and picks the optional update dialog,
 * the forced-update dialog or a "no new version" message. The silent flag marks a background
 * check: it skips the progress-dialog dismissal and the "no new version" message, and it throttles
 * the optional dialog by the upgrade interval.
 */
package com.oblalor.android.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.oblalor.android.ClientApplication;
import com.oblalor.android.DataCore;
import com.oblalor.android.data.model.UpdateInfo;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GJLifeVersionCheckCallback extends RequestHandler {
    final GJLifeActivity activity;
    final boolean silent;
    // Set while the anonymous-posts register prompt holds the dialog, so the "no new version"
    // message does not replace it.
    boolean registerOffered;

    GJLifeVersionCheckCallback(GJLifeActivity activity, boolean silent) {
        this.activity = activity;
        this.silent = silent;
    }

    @Override
    public void onRawResponse(NetRequest res) {
        // The checking flag is cleared before the finishing check, so a closing activity does not
        // leave a check marked as running.
        GJLifeActivity.clearUpdateChecking(activity, false);
        if (activity.isFinishing()) {
            return;
        }
        if (!silent) {
            activity.dismissProgressDialog();
        }
        boolean parseFailed = false;
        // An error body is read as a JSON array whose first object holds a "Code".
        if (res.errorCode != 0) {
            String errorResponse = StreamUtils.readString((InputStream) res.body);
            if (!TextUtils.isEmpty(errorResponse)) {
                try {
                    JSONArray errorJson = new JSONArray(errorResponse);
                    JSONObject errorObj = errorJson.getJSONObject(0);
                    int errorCode = errorObj.getInt("Code");
                    // Code 100 sends the user to the unfreeze screen and returns early, skipping
                    // the failure toast and the event record.
                    if (errorCode == 100) {
                        activity.runOnUiThread(new UnfrozenAccountRunnable(this));
                        return;
                    }
                } catch (JSONException e) {
                    parseFailed = true;
                }
            } else {
                // An empty error body counts as a parse failure and ends in the network-failure
                // toast.
                parseFailed = true;
            }
        } else {
            String response = StreamUtils.readString((InputStream) res.body);
            final UpdateInfo info = UpdateInfo.parse(response);
            try {
                JSONObject jsonResponse = new JSONObject(response);
                // serverTime is in seconds; when it is absent the device clock in seconds is used,
                // and either is scaled to milliseconds, e.g. 1000 becomes 1000000.
                long launchTime = jsonResponse.optLong("serverTime", System.currentTimeMillis() / 1000);
                ClientApplication.resetLaunchTime(launchTime * 1000);
                SharedPreferences pref = activity.getSharedPreferences("life-business", Context.MODE_PRIVATE);
                // The captcha and express-query URLs default to empty strings; any error here is
                // ignored so the update handling below still runs.
                pref.edit().putString("random_code_url", jsonResponse.optString("capichaUrl", "")).commit();
                pref.edit().putString("expressQueryUrl", jsonResponse.optString("expressQueryUrl", "")).commit();
            } catch (Exception e) {
            }

            if (info != null) {
                // Posted to the UI thread; that runnable may set registerOffered to hold back the
                // "no new version" message.
                activity.runOnUiThread(new AnonymousPostCheckRunnable(this, info));

                if (info.getClientLogCount() != null) {
                    try {
                        // clientLogCount is a string; a non-numeric, zero or negative value leaves
                        // the crash reporter's record limit unchanged.
                        int count = Integer.valueOf(info.getClientLogCount());
                        if (count > 0) {
                            ClientApplication.getCrashReporter().setMaxRecordNumber(count);
                        }
                    } catch (Exception e) {
                    }
                }
                // Dialogs appear only when handleUpdateInfo returns true. Status 1 leads to the
                // optional update dialog and 2 to the forced one. Any other status shows the "no
                // new version" message, for a user-started check only.
                if (DataCore.handleUpdateInfo(activity.getApplicationContext(), info)) {
                    if (info.getStatus() == 1) {
                        if (silent) {
                            UpdateInfo p_info = DataCore.loadUpdateInfo(activity.getApplicationContext());
                            long lastTime = p_info.getLastCheckTime();
                            long currentTime = System.currentTimeMillis();
                            // For a silent check the dialog shows only when more than the upgrade
                            // interval has passed since the stored check time, e.g. last 1000, now
                            // 5000, interval 3000: 4000 > 3000, so it shows and 5000 is saved.
                            if (currentTime - lastTime > info.getUpgradeInterval()) {
                                info.setLastCheckTime(currentTime);
                                DataCore.saveUpdateInfoToPrefs(activity.getApplicationContext(), info);
                                GJLifeActivity.showUpdateDialog(activity);
                            }
                        } else {
                            GJLifeActivity.showUpdateDialog(activity);
                        }
                    } else if (info.getStatus() == 2) {
                        // setCancelable(false) keeps the back key from dismissing the dialog, so
                        // the user must pick one of the two buttons.
                        activity.showTwoButtonDialog(null, "当前版本已停止服务，点击\"确定\"按钮下载安装新版本", new ForceUpdateConfirmListener(this), new ForceUpdateCancelListener(this)).setCancelable(false);
                    } else if (!silent && !registerOffered) {
                        activity.showMessageDialog("未发现新版本，当前安装的是最新版本");
                    }
                }
            }
        }

        if (parseFailed) {
            activity.showToast("网络连接失败");
        }
        // Logged for every response that gets past the finishing check, except the early return
        // for code 100.
        ClientApplication.getCrashReporter().logCode(279);
    }
}
