/*
 * Builds, shows and returns a titled message dialog with an optional left and right button. The
 * shorter overload fills in the default button labels. A button is added only for a listener that
 * is not null, and the button row is shown only when at least one button exists, so passing two
 * nulls gives a message-only dialog.
 */
package com.zenbevio.secure.payment;

import android.content.Context;
import android.view.View;

import com.zenbevio.secure.view.LeftButtonStyle;
import com.zenbevio.secure.view.RightButtonStyle;
import com.zenbevio.secure.view.Strings;

public class DialogHelper {
	@SuppressWarnings("static-access")
	public static PayDialog showDialog(Context context, String message,
			View.OnClickListener negativeListener, View.OnClickListener positiveListener) {
		return DialogHelper.showDialog(context, message, negativeListener,
				Strings.LEFT_BUTTON_TEXT,
				positiveListener, Strings.RIGHT_BUTTON_TEXT);
	}

	public static PayDialog showDialog(Context context, String message,
			View.OnClickListener negativeListener, String negativeTitle,
			View.OnClickListener positiveListener, String positiveTitle) {
		PayDialog llDialog = new PayDialog(context);
		if (negativeListener != null) {
			llDialog.addButton(
					new LeftButtonListener(negativeListener),
					negativeTitle, new LeftButtonStyle(context));

		}
		if (positiveListener != null) {
			llDialog.addButton(
					new RightButtonListener(positiveListener),
					positiveTitle, new RightButtonStyle(context));
		}
		if (positiveListener != null || negativeListener != null) {
			llDialog.showButtons();
		}
		llDialog.setMessage((CharSequence) message);
		llDialog.setDialogTitle(Strings.DIALOG_TITLE);
		// The dialog is already showing when it is returned, so the caller keeps it only to
		// dismiss it later.
		llDialog.show();
		return llDialog;
	}
}
