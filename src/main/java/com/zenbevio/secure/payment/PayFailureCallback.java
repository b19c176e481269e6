/*
 * Pay result callback: on success the result is forwarded to the inherited payListener. On failure
 * a BaseActivity proxied to the "PayFailure" screen is started, carrying the serialized result
 * plus the code and message strings. The start and error handlers do nothing.
 */
package com.zenbevio.secure.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.PayOrder;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.task.BaseCallback;

/**
 * 支付回调
 * 
 */
final class PayFailureCallback extends BaseCallback {
	final SmsTask owner;

	PayFailureCallback(SmsTask task, Context context, PayOrder order, BankCard cardInfo,
			String noOrder) {
		super(context, order, cardInfo, noOrder);
		owner = task;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(PayResult result) {
		payListener.onPayResult(result);
	}

	@Override
	public void onFailure(PayResult result, String resultMsg) {

		Intent intent = new Intent(context, BaseActivity.class);
		Bundle bundle = new Bundle();
		// putSerializable takes only a Serializable value, so PayResult must stay serializable for
		// the failure screen to receive it.
		bundle.putSerializable("PAY_RESULT_FAILURE", result);
		intent.putExtra("PAY_RESULT_RETCODE", resultMsg);
		intent.putExtra("PAY_RESULT_RETMSG", result.getMessage());
		intent.putExtra("activity_proxy", "PayFailure");
		intent.putExtras(bundle);
		context.startActivity(intent);

	}

	@Override
	public void onError(String msg) {
	}
}
