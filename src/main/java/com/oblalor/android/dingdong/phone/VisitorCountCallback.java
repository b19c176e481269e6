/*
 * Parses the response to VisitorNotification.requestNotificationInfo. On status 0 it shows the
 * logged-in notification with data.visitNum as the count and the login type given at construction
 * as the style.
 */
package com.oblalor.android.dingdong.phone;

import android.text.TextUtils;

import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.http.ResponseModel;

import org.json.JSONObject;

final class VisitorCountCallback
		extends
		RequestHandler<ResponseModel> {
	/**
	 * The login type sent with the request, reused as the notification style.
	 */
	final int notifyType;

	VisitorCountCallback(Class<ResponseModel> modelClass, int type) {
		super(modelClass);
		notifyType = type;
	}

	@Override
	public void onModelParsed(ResponseModel response) {
		int todayRemainingCount = 0;
		// A failed response, an empty body or a non-zero status leaves the current notification
		// unchanged.
		if (response.isSuccess()) {
			final String bodyString = response.readBodyString();
			if (!TextUtils.isEmpty(bodyString)) {
				try {
					final JSONObject jsonObject = new JSONObject(bodyString);
					final int status = jsonObject.optInt("status");
					if (0 == status) {
						JSONObject data = jsonObject
								.optJSONObject("data");
						// A missing data object throws here and is swallowed by the catch below,
						// so no notification is shown.
						todayRemainingCount = data.optInt("visitNum");
						VisitorNotification.showNotification(true,
								notifyType,
								todayRemainingCount);
							
					}
				} catch (Exception e) {
					// malformed responses are ignored
				}
			}
		}
	}

}
