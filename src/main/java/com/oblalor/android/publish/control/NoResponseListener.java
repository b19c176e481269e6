package com.oblalor.android.publish.control;

import android.content.DialogInterface;

/**
 * 服务器无响应时重新加载订单
 */
final class NoResponseListener implements DialogInterface.OnClickListener {
	final OrderContentActivity activity;

	NoResponseListener(OrderContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Progress shows first, then the same order is loaded again.
		activity.showProgress();
		activity.loadOrder();
	}
}
