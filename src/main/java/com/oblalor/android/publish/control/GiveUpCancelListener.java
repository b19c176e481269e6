package com.oblalor.android.publish.control;

import android.content.DialogInterface;

/**
 * 继续填写：关闭提示
 */
final class GiveUpCancelListener implements DialogInterface.OnClickListener {
	final TopConditionActivity activity;

	GiveUpCancelListener(TopConditionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Only closes the dialog; the page stays open.
		dialog.dismiss();
	}
}
