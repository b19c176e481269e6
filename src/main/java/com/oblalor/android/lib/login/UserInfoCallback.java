/*
 * Parses a user-info response as JSON and saves the profile fields, avatar and imId through
 * LoginHelper and the userinfo preferences. It then broadcasts that the info was fetched and
 * reports the outcome to the wrapped callback.
 */
package com.oblalor.android.lib.login;

import android.content.Intent;

import com.oblalor.android.GJApplication;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;

import org.json.JSONObject;

final class UserInfoCallback implements HttpListener {
	final LoginHelper.LoginResultCallback callback;

	UserInfoCallback(LoginHelper.LoginResultCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onHttpComplete(NetRequest request) {
		boolean success = false;
		// Success stays false when the request has an error code or no body, yet the callback
		// below is still invoked.
		if (request.errorCode == 0 && request.body != null) {
			try {
				String content = StreamUtils.readString((InputStream) request.body);
				JSONObject data = new JSONObject(content);
				String loginId = data.optString("LoginId");
				String loginName = data.optString("LoginName");
				String hasPhone = data.optString("IsPhone");
				// optDouble yields NaN when account is absent, so balance becomes NaN rather than
				// zero.
				float balance = (float) data.optDouble("account");
				String payUrl = data.optString("payUrl");
				int postNum = data.optInt("postNum");
				int remainResumeNum = data.optInt("remainResumeNum");
				int unReadInterviewNum = data.optInt("interviewUnreadCount");
				JSONObject bizInfo = data.optJSONObject("bizInfo");
				int housingBack = 0;
				int fuwuDian = 0;
				// A missing bizInfo object leaves both counters at 0.
				if (bizInfo != null) {
					housingBack = bizInfo.optInt("housingBack");
					fuwuDian = bizInfo.optInt("fuwuDian");
				}
				LoginHelper.saveUserProfile(GJApplication.getInstance(), loginId, loginName,
						hasPhone, postNum, remainResumeNum, balance, payUrl, housingBack, fuwuDian,
						unReadInterviewNum);
				String avatar = data.optString("avatar");
				LoginHelper.saveAvatar(avatar);
				// commit writes the preference synchronously on the calling thread.
				GJApplication.getInstance().getSharedPreferences("userinfo", 0).edit()
						.putString("imId", data.optString("imId")).commit();
				Intent intent = new Intent("com.oblalor.android.action.ACTION_USER_INFO_FETCHED");
				GJApplication.getInstance().sendBroadcast(intent);
				success = true;
			} catch (Exception e) {
				// Any parse or save failure reports false, but steps that finished before the
				// exception, such as saving the profile, are not undone.
				success = false;
				Logger.logException("LoginHelper", e);
			}
		}
		if (this.callback != null)
			this.callback.onResult(success, request);
	}
}
