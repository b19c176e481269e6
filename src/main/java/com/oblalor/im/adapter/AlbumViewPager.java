/*
 * A ViewPager whose touch interception catches an IllegalArgumentException from the superclass.
 * The message is logged and false is returned, so that event is not intercepted and passes on to
 * the child views instead of ending the app.
 */
package com.oblalor.im.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.oblalor.android.lib.util.Logger;

public class AlbumViewPager extends ViewPager {

    public AlbumViewPager(Context context) {
        super(context);
    }

    public AlbumViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            // the support library may throw here; log it and don't intercept
            Logger.error("ganji", e.getMessage());
        }

        return false;
    }

}
