/*
 * Flips the item's checked flag, redraws it, then reports the new value to the listener if one is
 * set; the flag changes first so the view and the listener both see the new state.
 */
package com.oblalor.im.msg.view;

import android.view.View;

/**
 * toggle点击事件处理
 */
final class ToggleClickListener implements View.OnClickListener {
    final ShowToggleItem toggleItem;

    ToggleClickListener(ShowToggleItem toggleItem) {
        this.toggleItem = toggleItem;
    }

    @Override
    public void onClick(View view) {
        toggleItem.checked = !toggleItem.checked;
        toggleItem.updateView();
        if (toggleItem.listener != null) {
            toggleItem.listener.onToggle(toggleItem.checked);
        }
    }
}
