/*
 * Handles the response to PhoneDialogHelper.requestPhoneNumber, which is sent after the user
 * confirms viewing a number. When errCode is 0 and ret.phone is non-empty, the number is stored in
 * the post's extraInfo, the optional callback runs and the dial confirmation opens. Every other
 * outcome ends in a toast.
 */
package com.oblalor.android.dingdong.phone;

import android.text.TextUtils;

import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.dingdong.model.PostItem;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;

import org.json.JSONObject;

final class PhoneNumberCallback extends
		RequestHandler {
	final GJLifeActivity activity;
	final PostItem job;
	final PhoneDialogHelper.PhoneViewCallback callback;
	final String listName;

	PhoneNumberCallback(final GJLifeActivity activity, final PostItem job,
			final PhoneDialogHelper.PhoneViewCallback callback,
			final String listName) {
		this.activity = activity;
		this.job = job;
		this.callback = callback;
		this.listName = listName;
	}

	@Override
	public void onRawResponse(final NetRequest netRequest) {
		// A finishing activity gets no dialog changes or toasts.
		if (!activity.isFinishing()) {
			String s = "查看电话失败";
			activity.dismissProgressDialog();
			// A transport failure skips parsing and shows the network error text.
			if (netRequest.errorCode != 0) {
				s = "网络连接失败，不能拨打电话";
				activity.showToast(s);
			} else {
				final String body = StreamUtils
						.readString((InputStream) netRequest.body);
				try {
					JSONObject jsonObject = new JSONObject(body);
					if (jsonObject.optInt("errCode") == 0) {
						// A missing ret makes this call throw, and the catch below reports it as
						// the default failure.
						s = jsonObject.optJSONObject("ret").optString("phone");
						if (!TextUtils.isEmpty(s)) {
							job.extraInfo = s;
							if (callback != null) {
								callback.showPhoneNumber();
							}
							PhoneDialogHelper.confirmDial(activity, job.extraInfo, listName);

						} else {
							activity.showToast("查看电话失败");
						}

					} else {
						String s2 = jsonObject.optString("errMsg");
						// An empty errMsg falls back to the default failure text.
						s = ((!TextUtils.isEmpty(s2)) ? s2 : "查看电话失败");
						activity.showToast(s);
						
					}
				} catch (Exception ex) {
					activity.showToast("查看电话失败");
					
				}
			}
		}
	}
}
