/*
 * A ViewPager that keeps touch interception from throwing: any exception from the base class is
 * logged and the event is reported as not intercepted.
 */
package com.oblalor.android.album;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.oblalor.android.lib.util.Logger;

public class AlbumViewPager extends ViewPager {
	public AlbumViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlbumViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Stays false when the base call fails, so the touch is left to the child view.
		boolean result = false;
		try {
			result = super.onInterceptTouchEvent(event);
		} catch (Exception e) {
			Logger.error("ganji", e.getMessage());
		}
		return result;
	}
}
