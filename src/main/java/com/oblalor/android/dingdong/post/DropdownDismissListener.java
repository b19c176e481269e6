/*
 * Runs whenever the owner's popup closes, however it was closed, and rotates the title arrow back
 * from 180 to 0 degrees.
 */
package com.oblalor.android.dingdong.post;

import android.widget.PopupWindow;

/**
 * 下拉关闭监听
 */
final class DropdownDismissListener implements PopupWindow.OnDismissListener {

	final DropdownWindow owner;

	DropdownDismissListener(DropdownWindow parent) {
		this.owner = parent;
	}

	@Override
	public void onDismiss() {
		owner.arrowImage.startAnimation(owner.hideAnimation);
	}
}
