/*
 * Shows a message on the main thread through the single Toast in AppDataManager.toast. The first
 * run builds that toast with the custom_toast_view layout. Later runs only replace its text and
 * duration before showing it again.
 */
package com.oblalor.android.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblalor.android.R;

final class ToastRunnable implements Runnable {

	final Context context;
	final String message;
	final int duration;

 
	ToastRunnable(Context context, String msg, int d) {
		this.context = context;
		this.message = msg;
		this.duration = d;
	}

	@Override
	public final void run() {
		if (AppDataManager.toast == null) {
			// The shared toast keeps the context of the first run for its whole lifetime.
			AppDataManager.toast = new Toast(context);
			LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_toast_view, null);
			((TextView) layout.findViewById(R.id.toast_textview)).setText(message);
			AppDataManager.toast.setView(layout);
			AppDataManager.toast.setDuration(duration);

		} else {
			TextView tv = (TextView) AppDataManager.toast.getView().findViewById(R.id.toast_textview);
			tv.setText(message);
			AppDataManager.toast.setDuration(duration);
		}
		AppDataManager.toast.show();
	}
}
