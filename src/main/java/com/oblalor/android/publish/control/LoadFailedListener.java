package com.oblalor.android.publish.control;

import android.content.DialogInterface;

/**
 * 获取不到置顶条件时关闭页面
 */
final class LoadFailedListener implements DialogInterface.OnClickListener {
	final TopConditionActivity activity;

	LoadFailedListener(TopConditionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Without conditions the page has nothing to show, so it closes.
		activity.finish();
	}
}
