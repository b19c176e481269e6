/*
 * Calls the activity's showAllView for the pay field on every touch; returning false leaves the
 * touch to the field's own handling.
 */
package com.oblalor.android.zhaohuo.ui;

import android.view.MotionEvent;
import android.view.View;

final class Pub2PriceTouchListener implements View.OnTouchListener {
	final ZhaoHuoPub2InputView pubView;

	Pub2PriceTouchListener(ZhaoHuoPub2InputView pubView) {
		this.pubView = pubView;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		this.pubView.activity.showAllView(this.pubView.payEdit);
		return false;
	}
}
