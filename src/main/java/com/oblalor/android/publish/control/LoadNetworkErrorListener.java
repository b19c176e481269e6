package com.oblalor.android.publish.control;

import android.content.DialogInterface;

/**
 * 网络不通时关闭页面
 */
final class LoadNetworkErrorListener implements DialogInterface.OnClickListener {
	final TopConditionActivity activity;

	LoadNetworkErrorListener(TopConditionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Closes the page; no retry is offered for a network error.
		activity.finish();
	}
}
