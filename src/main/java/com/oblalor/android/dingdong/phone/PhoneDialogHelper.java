/*
 * Static entry points for getting and dialing the phone number of a post. dialPhone opens the dial
 * confirmation at once when the post already holds a number in extraInfo. Otherwise it shows a
 * progress dialog and sends a lookup, which PhoneLookupCallback handles. That callback may open
 * confirmViewPhone, whose positive button calls requestPhoneNumber, which PhoneNumberCallback
 * handles. A number from either callback is stored on the post before confirmDial runs, so a later
 * dialPhone for that post sends no request.
 */
package com.oblalor.android.dingdong.phone;

import android.text.TextUtils;

import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.dingdong.resume.WantedShopResumeRequester;
import com.oblalor.android.dingdong.model.PostItem;
import com.oblalor.android.lib.login.LoginHelper;

import java.util.HashMap;

public final class PhoneDialogHelper {
	static boolean dialing = false;

	/**
	 * Both callbacks call this after storing the number on the post and before the dial dialog
	 * opens; a null callback is skipped.
	 */
	public interface PhoneViewCallback {
		void showPhoneNumber();
	}

	public static void confirmViewPhone(final GJLifeActivity activity,
			final CharSequence message, final PostItem job,
			final String listName, final PhoneViewCallback callback) {
		// Appending to an empty string turns the Spanned or plain message into a String; a null
		// message would show as the text "null".
		activity.showTwoButtonDialog("是否确定查看此电话?", message + "",
				new PhoneDialogClickListener(activity, job, listName,
						callback), new EmptyDialogClickListener());
	}

	/**
	 * Each path in this flow ends here once a number is known: dialPhone with a stored number, and
	 * both response callbacks.
	 */
	public static void confirmDial(final GJLifeActivity activity,
			final String phone, final String listName) {
		dialing = false;
		// The dismiss listener is attached to the dialog that showTwoButtonDialog returns, so it
		// runs on any dismissal, not only after a button tap.
		activity.showTwoButtonDialog("是否拨打电话?", phone,
				new CallConfirmListener(phone, activity, listName),
				new CallDeclineListener(listName)).setOnDismissListener(
				new CallDismissListener(listName));
	}

	public static void requestPhoneNumber(final GJLifeActivity activity,
			final PostItem post, final String listName,
			final PhoneViewCallback callback) {
		activity.showCancelableProgress("正在加载电话...");
		// Unlike the lookup in dialPhone, this request carries action=phone; the user id comes
		// from the current login.
		final HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", LoginHelper.getLoginId());
		map.put("findjob_id", post.id);
		map.put("action", "phone");
		WantedShopResumeRequester.getInstance();
		WantedShopResumeRequester.sendRequest(new PhoneNumberCallback(activity,
				post, callback, listName), map);
	}

	/**
	 * A null post returns before any dialog or request.
	 */
	public static void dialPhone(final GJLifeActivity activity,
			final PostItem post, final String listName,
			final PhoneViewCallback callback) {
		if (post == null) {
			return;
		}
		// With no stored number, the lookup response decides whether to dial, offer a view of the
		// number, or only show a message.
		if (TextUtils.isEmpty(post.extraInfo)) {
			activity.showCancelableProgress("正在加载剩余电话点数...");
			final HashMap<String, String> map = new HashMap<String, String>();
			map.put("user_id", LoginHelper.getLoginId());
			map.put("findjob_id", post.id);
			WantedShopResumeRequester.getInstance();
			WantedShopResumeRequester
					.sendRequest(
							new PhoneLookupCallback(activity, post,
									callback, listName),
							map);
			return;
		}
		// Once extraInfo holds a number, later calls for the same post skip the network.
		confirmDial(activity, post.extraInfo, listName);
	}

}
