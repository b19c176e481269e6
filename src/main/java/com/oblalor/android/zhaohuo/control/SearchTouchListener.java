/*
 * Touch handler that hides the keyboard on any touch and returns false, so the touch is not
 * consumed and the view still handles it normally.
 */
package com.oblalor.android.zhaohuo.control;

import android.view.MotionEvent;
import android.view.View;

final class SearchTouchListener implements View.OnTouchListener {
    final ZhaoHuoSearchAddressSearchFixActivity activity;

    SearchTouchListener(ZhaoHuoSearchAddressSearchFixActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        this.activity.hideKeyboard();
        return false;
    }
}
