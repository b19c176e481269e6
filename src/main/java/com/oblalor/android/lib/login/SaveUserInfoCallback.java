/*
 * Holds the session values of one login. When the result reports success, it saves them through
 * LoginHelper and calls broadcastLaunch, then forwards the result unchanged to the next callback.
 */
package com.oblalor.android.lib.login;

import android.text.TextUtils;

import com.oblalor.android.GJApplication;
import com.oblalor.android.data.IndexHolder;
import com.oblalor.android.lib.http.NetRequest;

final class SaveUserInfoCallback implements LoginHelper.LoginResultCallback {
	final String thirdLoginName;
	final String loginId;
	final String loginName;
	final String sessionId;
	final String token;
	final String wapSessionId;
	final boolean keepSession;
	final IndexHolder bangCounts;
	final LoginHelper.LoginResultCallback nextCallback;

	SaveUserInfoCallback(String thirdLoginName, String loginId, String loginName,
			String sessionId, String token, String wapSessionId, boolean keepSession,
			IndexHolder bangCounts, LoginHelper.LoginResultCallback callback) {
		this.thirdLoginName = thirdLoginName;
		this.loginId = loginId;
		this.loginName = loginName;
		this.sessionId = sessionId;
		this.token = token;
		this.wapSessionId = wapSessionId;
		this.keepSession = keepSession;
		this.bangCounts = bangCounts;
		this.nextCallback = callback;
	}

	@Override
	public final void onResult(boolean success, NetRequest request) {
		if (success) {
			// The third-party login name is passed on only when it is non-empty, so a null or
			// empty name triggers no save call.
			if (!TextUtils.isEmpty(this.thirdLoginName)) {
				LoginHelper.saveThirdLoginName(GJApplication.getInstance(), this.thirdLoginName);
			}
			LoginHelper.saveSessionAndAuthority(GJApplication.getInstance(), this.loginId,
					this.loginName, this.sessionId, this.token, this.wapSessionId, this.bangCounts);

			GJApplication.getInstance().broadcastLaunch();
		}
		// The next callback runs on both success and failure and may be null; on failure nothing
		// is saved.
		if (this.nextCallback != null)
			this.nextCallback.onResult(success, request);
	}
}
