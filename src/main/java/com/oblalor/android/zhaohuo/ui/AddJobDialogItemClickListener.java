/*
 * Handles taps in the add-job dialog's list by passing the tapped PostOption to the dialog's
 * pickListener, then closing the dialog.
 */
package com.oblalor.android.zhaohuo.ui;

import android.view.View;
import android.widget.AdapterView;

import com.oblalor.android.zhaohuo.model.PostOption;

final class AddJobDialogItemClickListener implements
		AdapterView.OnItemClickListener {
	final AddJobDialog dialog;

	AddJobDialogItemClickListener(AddJobDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		PostOption option = (PostOption) this.dialog.adapter
				.getItem(position);
		// With no pickListener set, a tap does nothing and the dialog stays open.
		if (this.dialog.pickListener != null) {
			this.dialog.pickListener.onSelected(option);
			this.dialog.cancel();
		}
	}
}
