/*
 * Shows the pressed look of an AlphabetIndexLayout when a finger lands on it: on ACTION_DOWN it
 * marks the owner pressed and swaps the owner's indicator to the pressed background.
 */
package com.oblalor.android.lib.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * 处理手指触摸事件的监听
 * 
 */
final class AlphabetTouchListener implements View.OnTouchListener {
    
    final AlphabetIndexLayout owner;
    
    AlphabetTouchListener(final AlphabetIndexLayout owner) {
        this.owner = owner;
    }
    
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            AlphabetIndexLayout.setPressed(owner, true);
            (owner).indicatorView.setBackgroundDrawable(
                    (owner).pressedBackground);
            // Returning true for the press lets this listener receive the rest of the gesture;
            // every other action returns false.
            return true;
        default:
            break;
        }
        return false;
    }
}
