/*
 * Handles a tap on a dropdown row by looking up its ReplyInfo in the owner's adapter. If the row's
 * type differs from the current selectedId, it updates the selection and title and tells the
 * select listener; the popup is dismissed in every case.
 */
package com.oblalor.android.dingdong.post;

import android.view.View;
import android.widget.AdapterView;

import com.oblalor.android.dingdong.model.ReplyInfo;

final class DropdownItemClickListener implements AdapterView.OnItemClickListener {

    final DropdownWindow owner;

    DropdownItemClickListener(DropdownWindow parent) {
        this.owner = parent;
    }

    @Override
    public void onItemClick(AdapterView<?> listView, View targetView, int position, long id) {
        ReplyInfo info = (ReplyInfo) owner.adapter.getItem(position);
        // Tapping the row that is already selected skips the listener, so onSelect fires only when
        // the selection really changes.
        if (info.getType() != owner.selectedId) {
            owner.setSelectedId(info.getType()); 
            if (owner.selectListener != null) {
                owner.selectListener.onSelect(info);
            }
        }
        owner.popupWindow.dismiss();
    }
}
