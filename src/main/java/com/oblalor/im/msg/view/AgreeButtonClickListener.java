/*
 * Forwards a tap on the agree button to submitRequest(true) on its SystemGroupNoticeView, the same
 * request the accept listener sends.
 */
package com.oblalor.im.msg.view;

import android.view.View;

/** 同意加入群请求事件处理器 */
final class AgreeButtonClickListener implements View.OnClickListener {

	final SystemGroupNoticeView holder;

	AgreeButtonClickListener(final SystemGroupNoticeView holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(final View v) {
		holder.submitRequest(true);
	}

}
