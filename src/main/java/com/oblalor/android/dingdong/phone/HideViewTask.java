/*
 * A Runnable that sets its image view to GONE when run, so that hiding the view can be posted to
 * the view's own message queue.
 */
package com.oblalor.android.dingdong.phone;

import android.view.View;
import android.widget.ImageView;

final class HideViewTask implements Runnable {
	final ImageView view;
	
	HideViewTask(ImageView view) {
		this.view = view;
	}
	
	@Override
	public void run() {
		view.setVisibility(View.GONE);
		
	}
}
