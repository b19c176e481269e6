/*
 * Handles the picker dialog's back button by moving the cascade list up one level, or by closing
 * the dialog when the list is already at the top of the tree.
 */
package com.oblalor.android.ui;

import android.view.View;

import com.oblalor.android.lib.ui.TreeNode;

final class BackClickListener implements View.OnClickListener {
	/**
	 * 外部弹出框对象
	 */
	final GeographyPickerDialog geographyDialog;
	
	/**
	 * 构造器
	 * @param geographyDialog 地址选择弹出框对象
	 */
	BackClickListener(final GeographyPickerDialog geographyDialog) {
		this.geographyDialog = geographyDialog;
	}

	@Override
	public final void onClick(final View view) {
		final TreeNode current = geographyDialog.areaAdapter.getCurrent();
		// A node with no parent is the top of the tree, so back closes the dialog instead of
		// navigating.
		if (current.getParent() == null) {
			geographyDialog.dialog.dismiss();
		} else {
			geographyDialog.areaAdapter.setCurrent(current.getParent());
			// Back stays visible only while the new level is below the root. At the root the
			// cancel text takes its place, so exactly one of the two buttons is shown.
			geographyDialog.backButton.setVisibility(
					current.getParent().equals(geographyDialog.rootItem) ? View.GONE : View.VISIBLE);
			geographyDialog.leftTextButton.setVisibility(geographyDialog.backButton.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		}
	}
}
