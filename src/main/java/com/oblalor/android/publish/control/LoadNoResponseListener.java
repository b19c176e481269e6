package com.oblalor.android.publish.control;

import android.content.DialogInterface;

/**
 * 服务器无响应时重新加载置顶条件
 */
final class LoadNoResponseListener implements DialogInterface.OnClickListener {
	final TopConditionActivity activity;

	LoadNoResponseListener(TopConditionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The loading view is shown before the request so the retry is visible.
		activity.showLoading();
		activity.loadTopConditions();
	}
}
