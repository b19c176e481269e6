/*
 * Callback for a text list dialog that writes the chosen text into the activity's genderItem row,
 * switches the row to the filled content color and redraws it.
 */
package com.oblalor.im.activity;

import com.oblalor.im.msg.view.SimpleListDialog;

/**
 * 性别选择回调
 *
 */
final class AgeSelectedListener implements SimpleListDialog.OnTextSelectedListener {

    final CreateUserInfoStep1Activity activity;

    AgeSelectedListener(CreateUserInfoStep1Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTextSelected(String age) {
        activity.genderItem.setContentText(age);
        activity.genderItem.setContentColor(true);
        activity.genderItem.refresh();
    }
}
