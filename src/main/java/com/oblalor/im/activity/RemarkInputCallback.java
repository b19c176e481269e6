/*
 * Receives a text chosen from a list dialog and shows it, highlighted, in the activity's
 * loveStatusItem; unlike the gender callback it does not call checkHighlighted.
 */
package com.oblalor.im.activity;

import com.oblalor.im.msg.view.SimpleListDialog;

final class RemarkInputCallback implements SimpleListDialog.OnTextSelectedListener {
    final CreateUserInfoActivity activity;

    RemarkInputCallback(CreateUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTextSelected(String s) {
        this.activity.loveStatusItem.setText(s);
        this.activity.loveStatusItem.setHighlighted(true);
    }
}
