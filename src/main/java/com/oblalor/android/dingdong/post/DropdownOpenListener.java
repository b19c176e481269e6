/*
 * Opens the owner's popup below the title bar, shifted up by arrowHeight minus one pixel, and
 * rotates the arrow to 180 degrees.
 */
package com.oblalor.android.dingdong.post;

import android.view.View;

/**
 * 打开下拉监听
 */
final class DropdownOpenListener implements View.OnClickListener {

	final DropdownWindow owner;

	DropdownOpenListener(DropdownWindow parent) {
		this.owner = parent;
	}

	@Override
	public void onClick(View v) {
		owner.popupWindow.showAsDropDown(owner.anchorView, 0, 0 - owner.arrowHeight
				+ 1);
		owner.arrowImage.startAnimation(owner.showAnimation);
	}
}
