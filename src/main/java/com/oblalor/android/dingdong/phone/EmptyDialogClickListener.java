/*
 * A dialog button listener that ignores every click, for a button that needs a listener but has no
 * action of its own.
 */
package com.oblalor.android.dingdong.phone;

import android.content.DialogInterface;

final class EmptyDialogClickListener implements
		DialogInterface.OnClickListener {
	@Override
	public void onClick(final DialogInterface dialogInterface, final int n) {
	}
}
