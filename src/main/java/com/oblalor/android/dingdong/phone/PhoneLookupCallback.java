/*
 * Handles the response to the lookup sent by PhoneDialogHelper.dialPhone and picks the next step
 * from the JSON body. A non-empty ret.phone is saved to the post's extraInfo, the optional
 * callback runs and the dial confirmation opens. With no phone but a positive available count, the
 * view-phone confirmation shows that count. In every other case a toast shows the server's message
 * or a default failure text.
 */
package com.oblalor.android.dingdong.phone;

import android.text.Html;
import android.text.TextUtils;

import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.dingdong.model.PostItem;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;

import org.json.JSONObject;

final class PhoneLookupCallback extends RequestHandler {
	final GJLifeActivity activity;
	final PostItem job;
	final PhoneDialogHelper.PhoneViewCallback callback;
	final String listName;

	PhoneLookupCallback(final GJLifeActivity activity, final PostItem job,
			final PhoneDialogHelper.PhoneViewCallback callback,
			final String listName) {
		this.activity = activity;
		this.job = job;
		this.callback = callback;
		this.listName = listName;
	}

	@Override
	public void onRawResponse(final NetRequest netRequest) {
		// Once the activity is finishing, nothing happens at all, not even dismissing the progress
		// dialog.
		if (!activity.isFinishing()) {
			String s = "查看电话失败";
			activity.dismissProgressDialog();
			// A non-zero errorCode means the transfer itself failed, so the body is never read.
			if (netRequest.errorCode != 0) {
				s = "网络连接失败，不能拨打电话";
				activity.showToast(s);
			} else {
				final String body = StreamUtils
						.readString((InputStream) netRequest.body);
				try {
					final JSONObject jsonObject = new JSONObject(body);
					if (jsonObject.optInt("errCode") == 0) {
						final JSONObject ret = jsonObject
								.optJSONObject("ret");
						// If ret is missing, these calls throw inside the try, and the catch below
						// shows the default failure toast.
						final int available = ret.optInt("available");
						final String msg = ret.optString("msg");
						s = ret.optString("phone");
						if (!TextUtils.isEmpty(s)) {
							job.extraInfo = s;
							if (callback != null) {
								callback.showPhoneNumber();
							}
							PhoneDialogHelper.confirmDial(activity, job.extraInfo, listName);

						} else if (available > 0) {
							// For available = 3 the text carries 3 inside a colored font tag,
							// which Html.fromHtml turns into styled text for the dialog.
							String s2 = "您的套餐剩余<font color='#ff5533'>" + available
									+ "次</font>查看电话机会";
							PhoneDialogHelper.confirmViewPhone(activity,
									Html.fromHtml(s2), job, listName, callback);
							
						} else {
							// With no phone and available at 0 or below, the toast shows ret.msg,
							// which may be empty.
							activity.showToast(msg);
						}
					} else {
						final String errMsg = jsonObject
								.optString("errMsg");
						// An absent or empty errMsg keeps the default failure text.
						s = (TextUtils.isEmpty(errMsg) ? s : errMsg);
						activity.showToast(s);
						
					}
				} catch (Exception ex) {
					activity.showToast("查看电话失败");
				}
			}
		}
	}
}
