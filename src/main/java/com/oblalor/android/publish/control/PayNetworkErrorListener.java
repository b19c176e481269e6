package com.oblalor.android.publish.control;

import android.content.DialogInterface;

/**
 * 下单时网络不通：关闭提示，留在置顶条件页
 */
final class PayNetworkErrorListener implements DialogInterface.OnClickListener {
	final TopConditionActivity activity;

	PayNetworkErrorListener(TopConditionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Only the dialog closes; the selections stay for another try.
		dialog.dismiss();
	}
}
