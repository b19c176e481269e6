/*
 * Handles the login reply. Replies to a finishing activity are dropped. So are stale replies,
 * whose non-null extra differs from the current requestCount; a null extra skips that check. An
 * error reply is read as a JSON array whose first object gives a Code and a Message: these choose
 * where the message appears and may flag a captcha as required. Error handling ends with dialog
 * 671 dismissed and a login_fail event. A successful reply goes to LoginHelper, whose result comes
 * back through LoginResultListener.
 */
package com.oblalor.android.control;

import android.content.Intent;
import android.text.TextUtils;

import com.oblalor.android.R;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;

class LoginResponseCallback extends RequestHandler {
    final GJLifeLoginActivity activity;
    LoginResponseCallback(GJLifeLoginActivity activity) {
        this.activity = activity;
    }

    /**
     * Only calls the base implementation, so behaviour matches the parent handler.
     */
    @Override
    public void onHttpComplete(NetRequest req) {
        super.onHttpComplete(req);
    }

    @Override
    public void onRawResponse(NetRequest res) {
        if (activity.isFinishing()) {
            return;
        }

        // Ignore expired response
        if (res.extra != null && !res.extra.equals(activity.requestCount)) {
            return;
        }

        boolean found = true;

        if (res.errorCode != 0) {
            found = false;

            String errorMessage = null;

            if (res.body != null) {
                String errorResponse = StreamUtils.readString((InputStream) res.body);

                try {
                    JSONArray errorJson = new JSONArray(errorResponse);
                    int errCode = errorJson.getJSONObject(0).getInt("Code");
                    errorMessage = errorJson.getJSONObject(0).getString("Message");
                    // Codes 6 and 8 set randomCodeRequired, and nothing here clears it, so every
                    // later failure also reloads the captcha.
                    if (errCode == 6 || errCode == 8) {
                        activity.randomCodeRequired = true;
                    }
                    // Codes 0 and 8 show the message beside the password field, 7 beside the
                    // captcha field, 100 opens the unfreeze screen, 9 a confirm dialog with a
                    // download link, and any other code a toast.
                    if (errCode == 0 || errCode == 8) {
                        activity.showPopupTip(activity.passwordEdit, errorMessage);
                    }else if (errCode == 7) {
                        activity.showPopupTip(activity.randomCodeEdit, errorMessage);
                    } else if (errCode == 100) {
                        Intent intent = new Intent(activity.context, UnfrozenAccountActivity.class);
                        activity.startActivity(intent);
                    } else if (errCode == 9) {
                        if(!TextUtils.isEmpty(errorMessage)){
                            String fangBDownUrl = errorJson.getJSONObject(0).optString("fangBDownUrl");
                            activity.showConfirmDialog("提示", errorMessage, new DownloadUrlDialogListener(this, fangBDownUrl));
                        }else{
                            activity.showToast(errorMessage);
                        }
                    } else {
                        activity.showToast(errorMessage);
                    }
                } catch (JSONException e) {
                    // A malformed body, or a missing Code or Message, shows the network-error
                    // string.
                    activity.showToast(activity.getString(R.string.networkerror));
                }
            } else {
                activity.showToast(activity.getString(R.string.networknoresponse));
            }

            // The captcha reload follows any error branch, parse failure included, once this reply
            // or an earlier one has set the flag.
            if (activity.randomCodeRequired) {
                activity.loadRandomCode();
            }

            // Dismisses dialog 671, the same dialog LoginResultRunnable dismisses on a failed
            // result.
            activity.dismissDialogSafely(671);
            AppUtils.onEventWithParam("login_fail", "失败原因", errorMessage);
        }

        if (found) {
            LoginResultListener loginResultListener = new LoginResultListener(this);
            // The current captcha id is passed along with the reply.
            LoginHelper.handleLoginResponse(res, activity.randomCodeId, false, loginResultListener);
        }
    }
}
