/*
 * Passes cascade-adapter events to ItemPickerDialog. A pick dismisses the dialog before notifying
 * the optional listener, and a finished selection step hides cancel and shows back.
 */
package com.oblalor.android.ui;

import android.view.View;

import com.oblalor.android.lib.ui.CascadeListAdapter;
import com.oblalor.android.lib.ui.TreeNode;

final class PickerSelectionListener implements CascadeListAdapter.OnCascadeSelectListener {
	final ItemPickerDialog owner;

	PickerSelectionListener(ItemPickerDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public final void onItemPicked(TreeNode selected) {
		// Because the dialog is dismissed first, the listener runs with the dialog already closed.
		owner.dialog.dismiss();
		if (owner.listener != null) {
			owner.listener.onItemPicked(selected);
		}
	}

	@Override
	public final void onSelectionDone() {
		owner.cancelButton.setVisibility(View.GONE);
		owner.backButton.setVisibility(View.VISIBLE);
	}
}
