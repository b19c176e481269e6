/*
 * Checks a date picked in the date picker and stores it in the activity's birthday item only when
 * the age derived from it falls between 12 and 115 inclusive; otherwise it shows a fixed toast.
 */
package com.oblalor.im.activity;

import com.oblalor.common.DateUtil;
import com.oblalor.im.msg.view.DatePickerDialog;

final class AgeInputCallback implements DatePickerDialog.OnAstroSelectListener {
    final CreateUserInfoActivity activity;

    AgeInputCallback(CreateUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDateSelected(String s) {
        int age;
        try {
            age = Integer.parseInt(DateUtil.getAge(s));
        }
        catch (Exception exception) {
            // A failed age lookup or parse becomes 0, which is out of range, so the toast branch
            // runs.
            age = 0;
        }
        if (age > 11 && 116 > age) {
            this.activity.birthdayItem.setText(s);
            this.activity.birthdayItem.setHighlighted(true);
            this.activity.birthdayItem.checkHighlighted();
            return;
        } else {
            this.activity.showToast("\u5E74\u9F84\u5E94\u572812\u5C81\u5230115\u5C81\u4E4B\u95F4,\u8BF7\u91CD\u65B0\u8BBE\u7F6E");
            return;
        }
    }
}
