package com.oblalor.android.lib.ui;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * 下拉框用的字符串数组适配器
 */
public class StringArrayAdapter extends ArrayAdapter<String> {

    public StringArrayAdapter(Context context, String[] items) {
        super(context, android.R.layout.simple_spinner_item, items);
        // The closed spinner and its drop-down rows use different platform layouts.
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
