/*
 * Forwards a tap on one grid cell's check box to the adapter's selection listener, together with
 * that cell's image path.
 */
package com.oblalor.android.album;

import android.view.View;

final class CheckBoxClickListener implements View.OnClickListener {
	final ImageGridAdapter adp;
	final int pos;
	final ImageGridAdapter.ViewHolder hld;

	CheckBoxClickListener(ImageGridAdapter adp, int pos, ImageGridAdapter.ViewHolder hld) {
		this.adp = adp;
		this.pos = pos;
		this.hld = hld;
	}

	@Override
	public final void onClick(View v) {
		// The call is skipped when the list or listener is unset, or when the list has shrunk
		// below the position captured at bind time.
		if (adp.images != null && adp.selectListener != null && pos < adp.images.size()) {
			adp.selectListener.onImageSelected(hld.checkBox, adp.images.get(pos));
		}
	}
}
