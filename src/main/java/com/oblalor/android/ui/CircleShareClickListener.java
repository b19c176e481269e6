/*
 * Shares the dialog's content to the Weixin timeline (shareToTimeline true), logs an analytics
 * event naming the share type, then closes the dialog.
 */
package com.oblalor.android.ui;

import android.view.View;

import com.oblalor.android.lib.util.AppUtils;

final class CircleShareClickListener implements View.OnClickListener {
	final ShareDialog dialog;

	CircleShareClickListener(ShareDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		ShareDialog.shareToWeixin(dialog, true);
		AppUtils.onEventWithParam("micro_share_shop", "type", "微信朋友圈");
		dialog.dismiss();
	}
}
