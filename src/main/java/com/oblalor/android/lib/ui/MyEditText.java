/*
 * An EditText that hides the soft keyboard when a tap on the right-hand error icon is what opened
 * it.
 */
package com.oblalor.android.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class MyEditText extends EditText {

    /**
     * Constructer
     */
    public MyEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /*
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager im = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Input-method activity is checked before super handles the touch, since super may
        // activate the input method for this tap.
        boolean isOpen = false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            isOpen = im.isActive(this); // isOpen若返回true,则表示输入法打开
        }
        boolean res = super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Index 2 of the compound drawables is the right one, where setError shows its icon.
            if (this.getError() != null
                    && this.getCompoundDrawables()[2] != null) {
                // Example: width 400, right compound padding 40 and drawable padding 5 give
                // 400-40-5-25 = 330, so any x from 330 counts as a tap on the icon.
                if (event.getX() >= getWidth() - getCompoundPaddingRight()
                        - getCompoundDrawablePadding() - 25) {
                    // Hides the keyboard only if it was inactive before this tap and active after
                    // it.
                    if (!isOpen && im.isActive(this)) {
                        im.hideSoftInputFromWindow(getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        }
        return res;
    }
}
