package com.oblalor.android.publish.control;

import android.content.DialogInterface;

/**
 * 获取不到支付信息时关闭确认页
 */
final class PayInfoErrorListener implements DialogInterface.OnClickListener {
	final OrderContentActivity activity;

	PayInfoErrorListener(OrderContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Without pay info the confirm page cannot continue, so it closes.
		activity.finish();
	}
}
