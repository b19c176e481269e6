/*
 * Text watcher for the people-count field. After each edit it empties the field when the trimmed
 * text starts with 0, and otherwise re-runs the view's validation when any text is present.
 */
package com.oblalor.android.zhaohuo.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入框输入的监听，如果以0开头，则清空内容
 * 
 */
final class InputTextWatcher implements TextWatcher {

    InputTextWatcher(ZhaoHuoPub3InputView outer) {
        this.outer = outer;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void afterTextChanged(Editable s) {
        String s1 = s.toString().trim();
        // For example, "05" or " 0" clears the field, "12" triggers isValid, and empty text does
        // neither.
        if (s1.startsWith("0")) {
            outer.peopleNumEdit.setText(null);
        } else {
            if (s1.length() > 0) {
                outer.isValid();
            }
        }
    }

    /** 所属的view */
    final ZhaoHuoPub3InputView outer;
}
