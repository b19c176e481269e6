/*
 * Forwards a tap on the accept button to SystemGroupNoticeView.submitRequest(true), which sends
 * the agree action for the notice's group.
 */
package com.oblalor.im.msg.view;

import android.view.View;

/** 同意入群请求事件处理器 */
final class AcceptButtonClickListener implements View.OnClickListener {

	final SystemGroupNoticeView holder;

	AcceptButtonClickListener(final SystemGroupNoticeView holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(final View v) {
		holder.submitRequest(true);
	}

}
