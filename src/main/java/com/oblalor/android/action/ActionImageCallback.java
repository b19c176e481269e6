/*
 * Passes image load results to the view's UI handler as messages, so that counting and page
 * building run on its looper. Message 1 carries the finished task, and message 2 signals a failure
 * and carries no payload.
 */
package com.oblalor.android.action;

import android.graphics.Bitmap;

import com.oblalor.android.data.ImageManager;
import com.oblalor.android.data.ImageTask;

final class ActionImageCallback implements ImageManager.ImageCallback {
	final ActionView actionView;
	
	ActionImageCallback(ActionView actionView) { this.actionView = actionView; }
	
	@Override
	public final void onSuccess(Bitmap bitmap, ImageTask task) {
		actionView.uiHandler.obtainMessage(1, task)
				.sendToTarget();
	}

	@Override
	public final void onError() {
		actionView.uiHandler.obtainMessage(2)
				.sendToTarget();
	}
}
