/*
 * Counts finished image loads on the given looper and rebuilds the pages once totalCount reaches
 * loadedCount. An item is marked loaded when the image manager returns its bitmap.
 */
package com.oblalor.android.action;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.oblalor.android.data.ImageManager;
import com.oblalor.android.data.ImageTask;

final class ActionMessageHandler extends Handler {
	final ActionView actionView;
	
	ActionMessageHandler(ActionView actionView, Looper looper) {
		super(looper);
		this.actionView = actionView;
	}
	
	@Override
	public final void dispatchMessage(Message msg) {
		switch (msg.what) {
		case 1:
			ActionItem action = null;
			ImageTask task = (ImageTask) msg.obj;
			if (task != null && task.tag != null
					&& task.tag instanceof ActionItem) {
				action = (ActionItem) task.tag;

				Bitmap temp = ImageManager.getInstance().loadBitmap(task);
				if (temp != null) {
					action.loaded = true;
				}
			}
			++actionView.totalCount;
			// Failures count too, so a failed image does not hold up building. With loadedCount 3,
			// the third message of either kind calls buildPages, and any later message calls it
			// again.
			if (actionView.totalCount >= actionView.loadedCount) {
				actionView.buildPages();
			}
			break;

		case 2:
			++actionView.totalCount;
			if (actionView.totalCount >= actionView.loadedCount) {
				actionView.buildPages();
			}
			break;
		}
	}
}
