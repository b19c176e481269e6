/*
 * A list adapter that shows each String in its content as one text row.
 */
package com.oblalor.android.dingdong.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalor.android.dingdong.R;
import com.oblalor.android.lib.ui.ContentAdapter;

import java.util.Vector;

public final class SimpleTextAdapter extends ContentAdapter {
    public SimpleTextAdapter(Context context, Vector<?> content) {
        super(context, content);
    }

    @Override
    public final View getView(int index, View view, ViewGroup parent) {
        // Recycled rows are reused. Text and tag are set only for non-null String items, so any
        // other item keeps whatever the recycled row last showed. The tag holds the row's string.
        if (view == null) {
            view = mInflater.inflate(R.layout.item_simple_text, parent, false);
        }
        TextView tv = (TextView) view.findViewById(R.id.text);
        if (tv != null && mContent.get(index) instanceof String) {
            String text = (String) mContent.get(index);
            if (text != null) {
                tv.setText(text);
                view.setTag(text);
            }
        }
        return view;
    }
}
