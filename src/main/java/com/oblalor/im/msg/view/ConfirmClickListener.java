/*
 * Turns the three wheel positions into a date string, hands it to the dialog's listener and then
 * closes the dialog.
 */
package com.oblalor.im.msg.view;

import android.view.View;

/**
 * 确定按钮监听
 */
final class ConfirmClickListener implements View.OnClickListener {
    final DatePickerDialog owner;

    ConfirmClickListener(DatePickerDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Each value is the wheel index plus that wheel's start, e.g. month item 2 with offset 1
        // gives 3.
        String yearNumber = String.valueOf(owner.yearWheel.getCurrentItem() + owner.yearOffset);
        int monthNumber = (owner.monthWheel.getCurrentItem() + owner.monthOffset);
        int dayNumber = (owner.dayWheel.getCurrentItem() + owner.dayOffset);
        String month = "";
        String day = "";
        // Two-digit padding used in deliver_at mode: month 3 becomes "03", month 11 stays "11".
        if (monthNumber > 9) {
            month = "" + monthNumber;
        } else {
            month = "0" + monthNumber;
        }
        if (dayNumber > 9) {
            day = "" + dayNumber;
        } else {
            day = "0" + dayNumber;
        }
        String dateString;
        // deliver_at gives padded parts such as 2014-03-05, any other type gives 2014-3-5; a part
        // whose offset is still -1 is left out.
        if (owner.dateType != null && owner.dateType.equals("deliver_at")) {
            dateString = yearNumber;
            if (owner.monthOffset != -1)
                dateString += "-" + month;
            if (owner.dayOffset != -1)
                dateString += "-" + day;
        } else {
            dateString = yearNumber;
            if (owner.monthOffset != -1)
                dateString += "-" + monthNumber;
            if (owner.dayOffset != -1)
                dateString += "-" + dayNumber;
        }
        // Called with no null check, so setListener has to run before the confirm button is
        // pressed.
        owner.listener.onDateSelected(dateString);
        owner.dismiss();
    }
}
