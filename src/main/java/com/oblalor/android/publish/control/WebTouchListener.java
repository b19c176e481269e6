package com.oblalor.android.publish.control;

import android.view.MotionEvent;
import android.view.View;

/**
 * 手指抬起时让网页获得焦点，页面里的输入框才能输入
 */
final class WebTouchListener implements View.OnTouchListener {
	final TopConditionDes des;

	WebTouchListener(TopConditionDes des) {
		this.des = des;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && !v.hasFocus()) {
			v.requestFocus();
		}
		// Returning false leaves the touch to the view, so the page still gets it.
		return false;
	}
}
