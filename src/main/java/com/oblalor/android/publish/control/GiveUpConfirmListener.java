package com.oblalor.android.publish.control;

import android.content.DialogInterface;

/**
 * 确定放弃置顶：关闭页面
 */
final class GiveUpConfirmListener implements DialogInterface.OnClickListener {
	final TopConditionActivity activity;

	GiveUpConfirmListener(TopConditionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Closes the whole page, not just the dialog.
		activity.finish();
	}
}
