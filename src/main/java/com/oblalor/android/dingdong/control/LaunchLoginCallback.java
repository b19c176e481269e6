/*
 * Handles the launch login reply. A body with a userid saves the id, logs a code and continues
 * launch routing, and an anonymous login id, when present, is stored in private preferences. A
 * missing id, a parse error or a non-zero error code posts LaunchLoginRetryRunnable to the UI
 * thread instead.
 */
package com.oblalor.android.dingdong.control;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.oblalor.android.GJApplication;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * 登录请求回调
 */
final class LaunchLoginCallback implements HttpListener {

    // todo 去掉默认引用
    final LaunchActivity activity;

    LaunchLoginCallback(final LaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onHttpComplete(final NetRequest result) {
        // 界面已经销毁
        if (activity.isFinishing()) {
            return;
        }

        String userid = null;
        if (result.errorCode == 0) {
            String resultText = StreamUtils.readToString((InputStream) result.body);
            // Only a non-empty body is parsed; an empty body leaves userid null and leads to the
            // retry path.
            if (resultText.length() > 0) {
                try {
                    JSONObject json = new JSONObject(resultText);

                    // getString throws when userid is absent, so the catch runs, and the anonymous
                    // id on the next lines is then never stored.
                    userid = json.getString("userid");

                    String anonymousId = json.optString("anonymousLoginId");
                    if (!TextUtils.isEmpty(anonymousId)) {
                        SharedPreferences prefs = activity.getSharedPreferences(
                                "ganjilib-business", Activity.MODE_PRIVATE);
                        // commit writes the value synchronously before the method goes on.
                        prefs.edit().putString("Anonymous_LoginId", anonymousId)
                                .commit();
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        }

        if (!TextUtils.isEmpty(userid)) {
            // save user info
            AppDataManager.saveUserId(userid, activity);

            GJApplication.getCrashReporter().logCode(205);

            activity.routeAfterLaunch();
        } else {
            activity.runOnUiThread(new LaunchLoginRetryRunnable(this, result));
        }
    }

}
