/*
 * Shares the dialog's content to a Weixin friend by passing false for shareToTimeline, then closes
 * the dialog without logging any event.
 */
package com.oblalor.android.ui;

import android.view.View;

final class FriendShareClickListener implements View.OnClickListener {
	final ShareDialog dialog;

	FriendShareClickListener(ShareDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		ShareDialog.shareToWeixin(dialog, false);
		dialog.dismiss();
	}
}
