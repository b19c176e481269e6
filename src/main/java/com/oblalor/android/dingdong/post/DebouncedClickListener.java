/*
 * Click listener that passes a click on to onSafeClick only when ClickThrottle does not report it
 * as a repeat within 800 ms.
 */
package com.oblalor.android.dingdong.post;

import android.view.View;

/**
 * 高速点击防抖器, 忽略连续快速点击
 */
public abstract class DebouncedClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        if (!ClickThrottle.isDoubleClick()) {
            onSafeClick(view);
        }
    }

    public abstract void onSafeClick(View view);

}
