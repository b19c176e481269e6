package com.oblalor.android.publish.control;

import android.content.DialogInterface;

/**
 * 网络不通时关闭确认页
 */
final class NetworkErrorListener implements DialogInterface.OnClickListener {
	final OrderContentActivity activity;

	NetworkErrorListener(OrderContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Closes the page; no retry is offered for a network error.
		activity.finish();
	}
}
