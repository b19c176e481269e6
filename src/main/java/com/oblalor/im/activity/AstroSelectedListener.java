/*
 * Date picker callback that writes the chosen text into the activity's birthday row, switches the
 * row to the filled content color and redraws it.
 */
package com.oblalor.im.activity;

import com.oblalor.im.msg.view.DatePickerDialog;

/**
 * 生日选择回调
 *
 */
final class AstroSelectedListener implements DatePickerDialog.OnAstroSelectListener {

    final CreateUserInfoStep1Activity activity;

    AstroSelectedListener(CreateUserInfoStep1Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAstroSelected(String astro) {
        activity.birthdayItem.setContentText(astro);
        activity.birthdayItem.setContentColor(true);
        activity.birthdayItem.refresh();
    }
}
