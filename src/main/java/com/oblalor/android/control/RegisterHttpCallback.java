/*
 * Handles the raw register response for the register activity. On success it hands the request to
 * the login response handler with a RegisterLoginCallback. On failure it dismisses the dialog,
 * reads the JSON error body, shows a field error or a toast, and reloads the captcha when one is
 * required.
 */
package com.oblalor.android.control;

import android.view.View;

import com.oblalor.android.R;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;

import org.json.JSONArray;

final class RegisterHttpCallback extends RequestHandler {
	RegisterHttpCallback(final GJLifeRegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onHttpComplete(final NetRequest req) {
		super.onHttpComplete(req);
	}

	@Override
	public final void onRawResponse(final NetRequest req) {
		// Skipped once the activity is finishing, or when the request carries an extra that does
		// not equal the activity's requestCount.
		if (!activity.isFinishing() && (req.extra == null || req.extra.equals(activity.requestCount))) {
			if (req.errorCode == 0) {
				// 请求成功
				LoginHelper.handleLoginResponse(req, null, false,
						new RegisterLoginCallback(this));
			} else {
				activity.dismissDialogSafely(671);
				String serverData = null;
				// With no body there is nothing to parse, so a no-response toast is shown, the
				// captcha is reloaded if required, and the method returns early.
				if (req.body != null) {
					serverData = StreamUtils.readString((InputStream)req.body);
	 			} else {
	 				activity.showToast(activity.getString(R.string.networknoresponse));
	 				if (activity.randomCodeRequired) {
						activity.loadRandomCode();
					}
	 				return;
	 			}

				try {
					// The first object of the array must carry Message and Detail; if either is
					// missing, getString throws and the catch shows a no-response toast.
					final JSONArray json = new JSONArray(serverData);
					final int CodeD = json.getJSONObject(0).optInt("Code");

					final int StatusCode = json.getJSONObject(0).optInt("StatusCode");
					final String Message = json.getJSONObject(0).getString("Message");
					final String Detail = json.getJSONObject(0).getString("Detail");

					// Code 6 sets randomCodeRequired, so the captcha reload at the end of this
					// path runs.
					if (CodeD == 6) {
						activity.randomCodeRequired = true;
					}

					if (req.errorCode == 1 || req.errorCode == 3) {
						activity.showToast(activity.getString(R.string.networknoresponse));
					} else if (req.errorCode == 2) {
						if (Message != null && Message.length() > 0) {
							// For errorCode 2, Code 0 with StatusCode 472 puts Detail under the
							// user name field, and Code 7 shows Message under the captcha field
							// instead of in a toast.
							if (CodeD == 0 && StatusCode == 472) {
								activity.userNameError.setText(Detail);
								activity.userNameError.setVisibility(View.VISIBLE);
							}

							if (CodeD == 7) {
								activity.randomCodeError.setText(Message);
								activity.randomCodeError.setVisibility(View.VISIBLE);
							} else {
								activity.showToast(Message);
							}
						} else {
							activity.showToast(activity.getString(R.string.networkerror));
						}
					} else {
						activity.showToast(activity.getString(R.string.networkerror));
					}
				} catch (final Exception e) {
					activity.showToast(activity.getString(R.string.networknoresponse));
				}

				if (activity.randomCodeRequired) {
					activity.loadRandomCode();
				}
			}
		}
	}

	final GJLifeRegisterActivity activity;
}
