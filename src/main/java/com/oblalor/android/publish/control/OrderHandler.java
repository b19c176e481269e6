package com.oblalor.android.publish.control;

import android.os.Handler;
import android.os.Message;

import com.oblalor.android.publish.model.OrderInfo;

/**
 * Shows on the UI thread what OrderRequestCallback got: 0 the order, 1 no pay info, 2 no response,
 * 3 a network error.
 */
final class OrderHandler extends Handler {
	final OrderContentActivity activity;

	@Override
	public final void handleMessage(Message msg) {
		// A closing page shows nothing more.
		boolean closing = activity.isFinishing();
		// For code 0, msg.obj must be an OrderInfo.
		if (!closing && msg.what == 0) {
			activity.orderInfo = (OrderInfo) msg.obj;
			OrderContentActivity.showContent(activity);
			OrderContentActivity.showOrder(activity, activity.orderInfo);
		} else if (!closing) {
			// Content is hidden before any error dialog. Every code but 1 and 2, including 3 and
			// unknown ones, shows the network error.
			activity.hideContent();
			if (msg.what == 1) {
				OrderContentActivity.showPayInfoError(activity);
			} else if (msg.what == 2) {
				OrderContentActivity.showNoResponseDialog(activity);
			} else {
				OrderContentActivity.showNetworkErrorDialog(activity);
			}
		}
	}

	OrderHandler(OrderContentActivity activity) {
		this.activity = activity;
	}
}
