/*
 * Handles the SMS-send stages: on start, the hint shows the target phone number. On failure, the
 * code button is enabled again with its fetch label so the user can retry; success and error leave
 * the views unchanged.
 */
package com.zenbevio.secure.payment;

import android.content.Context;

import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.PayOrder;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.task.BaseCallback;
import com.zenbevio.secure.view.Strings;

import java.util.Locale;

/**
 * 短信验证回调
 * 
 */
final class SmsSendCallback extends BaseCallback {
	final SmsViews owner;
	
	private final String phoneNumber;

	SmsSendCallback(SmsViews owner, Context context, PayOrder order, BankCard cardInfo, int to, final String phone) {
		// The to argument is ignored and 0 is always passed to the base constructor.
		super(context, order, cardInfo, 0);
		this.owner = owner;
		phoneNumber = phone;
	}

	@Override
	public void onStart() {
		owner.smsHintText.setText(String.format(Locale.getDefault(), Strings.SMS_SENT_FORMAT, phoneNumber));
	}

	@Override
	public void onSuccess(PayResult result) {
	}

	@Override
	public void onFailure(PayResult result, String resultMsg) {
		owner.codeButton.setEnabled(true);
		owner.codeButton.setText("获取");
	}

	@Override
	public void onError(String msg) {
	}
}
