/*
 * Turns the raw reply of a phone registration request into UI results on DingdongRegisterActivity.
 * Error code 0 reads the body as a JSON object, and LoginHelper.saveUserInfo decides between
 * finishing the screen and a 注册失败 toast. Any other error code reads the body as a JSON array. It
 * then picks a toast or a handler message from req.errorCode and the fields of the first element.
 * Each branch dismisses dialog 671 before it shows its result.
 */
package com.oblalor.android.control;

import com.oblalor.android.R;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

final class RegisterByPhoneCallback extends RequestHandler {
	RegisterByPhoneCallback(final DingdongRegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onRawResponse(final NetRequest req) {
		// Responses that arrive after the activity finishes are ignored.
		if (!activity.isFinishing()) {
			// Zero is the only success code. The error branch may still carry a body that explains
			// the failure.
			if (req.errorCode == 0) {
				// 请求成功
				final String result = StreamUtils.readString((InputStream)req.body);
				JSONObject json = null;
				try {
					// A body that is not valid JSON leaves json null. processLoginResponse then
					// decides the result.
					json = new JSONObject(result);
				} catch (final Exception e) {
				}

				// Only saveUserInfo's boolean result picks between finishing and the failure
				// toast. It is given the request, the parsed object (which may be null), null and
				// false.
				if (LoginHelper.saveUserInfo(req, json, null, false)) {
					activity.dismissDialogSafely(671);
					activity.finishRegistered();
				} else {
					activity.dismissDialogSafely(671);
					AppDataManager.showToast(activity, "注册失败");
				}
			} else {
				// The dialog is dismissed first, so every failure path below leaves it closed.
				activity.dismissDialogSafely(671);
				String serverData = null;
				// Without a stream body there is nothing to parse, so only the no-response toast
				// is shown.
				if (req.body != null && req.body instanceof InputStream) {
					serverData = StreamUtils.readString((InputStream)req.body);
				} else {
					AppDataManager.showToast(activity, activity.getString(R.string.networknoresponse));
					return;
				}
				try {
						final JSONArray data = new JSONArray(serverData);
						// Only the first array element is read. A missing Message or Detail throws
						// and ends in the no-response toast.
						final int code = data.getJSONObject(0).optInt("Code");

						final int statusCode = data.getJSONObject(0).optInt("StatusCode");
						final String message = data.getJSONObject(0).getString("Message");
						final String detail = data.getJSONObject(0).getString("Detail");

						// Codes 1 and 3 get the no-response toast, and 2 uses the server message.
						// Any other code gets the generic error.
						if (req.errorCode == 1 || req.errorCode == 3) {
							AppDataManager.showToast(activity, activity.getString(R.string.networknoresponse));
						} else if (req.errorCode == 2) {
							if (message != null && message.length() > 0) {
								// With Code 0 and StatusCode 472, Detail is posted and Message is
								// still toasted, because the Code 7 test below is separate.
								if (code == 0 && statusCode == 472) {
									// Detail goes to the activity's handler as obj, with Code as
									// arg1.
									activity.handler.obtainMessage(5, code, 0, detail).sendToTarget();
								}

								// Code 7 replaces the Message toast with a handler message
								// carrying Detail. Every other code toasts Message.
								if (code == 7) {
									activity.handler.obtainMessage(5, code, 0, detail).sendToTarget();
								} else {
									AppDataManager.showToast(activity, message);
								}
							} else {
								// With error code 2 and an empty Message, the generic network
								// error text is shown instead.
								AppDataManager.showToast(activity, activity.getString(R.string.networkerror));
							}
						} else {
							AppDataManager.showToast(activity, activity.getString(R.string.networkerror));
						}
				} catch (Exception e) {
						e.printStackTrace();
						AppDataManager.showToast(activity, activity.getString(R.string.networknoresponse));
				}
			}
		}
	}

	private final DingdongRegisterActivity activity;
}
