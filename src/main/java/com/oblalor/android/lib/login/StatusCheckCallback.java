/*
 * Runs after a login response has been handled. On a failed request with no error code, it rereads
 * the response body as JSON. If the status field there is non-zero, it clears the login state and
 * broadcasts a token-invalid action. It then forwards the result to the callback held by its
 * parent HttpLoginCallback.
 */
package com.oblalor.android.lib.login;

import android.content.Intent;
import android.text.TextUtils;

import com.oblalor.android.GJApplication;
import com.oblalor.android.data.constants.BroadcastActions;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;

import org.json.JSONObject;

final class StatusCheckCallback implements LoginHelper.LoginResultCallback {
	final HttpLoginCallback parent;

	StatusCheckCallback(HttpLoginCallback httpLoginCallback) {
		this.parent = httpLoginCallback;
	}

	@Override
	public final void onResult(boolean success, NetRequest request) {
		try {
			if (!success && request.errorCode == 0 && request.body instanceof InputStream) {
				InputStream in = (InputStream) request.body;
				// Any exception from reset, reading or JSON parsing is swallowed below, and the
				// parent callback still runs.
				in.reset();
				String content = StreamUtils.readString(in);
				if (!TextUtils.isEmpty(content)) {
					int status = new JSONObject(content).optInt("status", 0);
					if (status != 0) {
						// a non-zero status drops the stored login
						GJApplication.getInstance().clearLoginState();
						Intent intent = new Intent(BroadcastActions.USER_TOKEN_INVALID_ACTION);
						GJApplication.getInstance().sendBroadcast(intent);
					}
				}
			}
		} catch (Exception e) {
			// ignore
		}

		if (this.parent.callback != null) {
			this.parent.callback.onResult(success, request);
		}
	}
}
