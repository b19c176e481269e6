/*
 * Starts an Alipay quick payment from the params string of a JSON-RPC request, with a PayCallback
 * that replies through the router when the payment ends.
 */
package com.oblalor.android.pay;

import android.app.Activity;
import android.content.Context;

import com.alipay.android.app.pay.PayTask;
import com.oblalor.android.jsonrpc.JsonRpcRequest;
import com.oblalor.android.jsonrpc.JsonRpcRouter;
import com.oblalor.android.lib.login.LoginHelper;

/**
 * 支付实现类
 * 
 */
public final class PayRpcHandler {
	private Context context;

	public PayRpcHandler(Context context) {
		this.context = context;
	}

	/**
	 * 支付宝快捷支付
	 * 
	 * @param activity
	 * 
	 * @param request
	 * @param router
	 */
	public final void pay2(Activity activity, JsonRpcRequest request,
			JsonRpcRouter router) {
		// 生成支付参数
		String payInfo = (request.params.optString("params"));
		// The request id becomes the order id echoed in the success response.
		String orderId = request.id;
		PayCallback callback = new PayCallback(this, orderId, request, router);
		PayTask task = new PayTask(activity, callback);
		task.pay(payInfo);
	}

	/**
	 * Only fetches user info again for the current login id, with a null second argument.
	 */
	public final void logout() {
		String loginID = LoginHelper.getLoginId();
		LoginHelper.fetchUserInfo(loginID, null);
	}
}
