/*
 * Click handler that DropdownWindow sets on its list container; any click it receives dismisses
 * the owner's popup.
 */
package com.oblalor.android.dingdong.post;

import android.view.View;

/**
 * 下拉关闭执行器
 */
final class DropdownCloseListener implements View.OnClickListener {

	final DropdownWindow owner;

	DropdownCloseListener(DropdownWindow parent) {
		this.owner = parent;
	}

	@Override
	public void onClick(View v) {
		owner.popupWindow.dismiss();
	}
}
