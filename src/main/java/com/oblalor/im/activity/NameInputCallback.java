/*
 * Receives a text chosen from a list dialog and shows it in the activity's gender item,
 * highlighting it and calling checkHighlighted on it.
 */
package com.oblalor.im.activity;

import com.oblalor.im.msg.view.SimpleListDialog;

final class NameInputCallback implements SimpleListDialog.OnTextSelectedListener {
    final CreateUserInfoActivity activity;

    NameInputCallback(CreateUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTextSelected(String s) {
        this.activity.genderItem.setText(s);
        this.activity.genderItem.setHighlighted(true);
        this.activity.genderItem.checkHighlighted();
    }
}
