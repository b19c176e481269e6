/*
 * Routes a long press on a chat list row to the chat list fragment's delete confirmation for that
 * row position.
 */
package com.oblalor.android.dingdong.workbench;

import android.view.View;
import android.widget.AdapterView;

final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final DingDongChatListFragment manager;

    ItemLongClickListener(DingDongChatListFragment manager) {
        this.manager = manager;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        manager.confirmDelete(position);
        // Returning true marks the long press as consumed, so no ordinary item click follows it.
        return true;
    }
}
