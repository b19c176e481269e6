/*
 * Shows one selectable row per KeyValue entry, plus a trailing "全部" row that appears selected only
 * when every entry is checked. Each bound row carries two tags: the plain tag holds the entry's
 * key (or "all" for the trailing row), and R.id.peizhi_obj holds the KeyValue (or null for the
 * trailing row). Binding a checked entry also reports it to the attached PubPeizhiView.
 */
package com.oblalor.android.publish.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.data.model.KeyValue;
import com.oblalor.android.lib.ui.ContentAdapter;

import java.util.Vector;

public class PeizhiAdapter extends ContentAdapter {

    private PubPeizhiView peizhiView;

    public PeizhiAdapter(Context context, Vector<?> v, PubPeizhiView peizhi) {
        super(context, v);
        peizhiView = peizhi;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated only when no convertView is given; every row, recycled or new, is
        // refilled with its text, tags and selection.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.peizhi_item, null);
        }
            View view = convertView.findViewById(R.id.peizhi_name);
            TextView textView = (TextView) view;
            textView.setSelected(false);
            // getCount adds one extra position, so the last index is the "全部" row rather than an
            // entry.
            if (position == getCount() - 1) {
                textView.setText("全部");
                convertView.setTag("all");
                convertView.setTag(R.id.peizhi_obj, null);
                int j = mContent.size();
                int klength = 0;
                for (int i = 0; i < j; i++) {
                    KeyValue keyValue = (KeyValue) mContent.elementAt(i);
                    if (keyValue.isChecked()) {
                        klength += 1;
                    }
                }
                // For example, with 3 entries all checked, klength reaches 3 and equals j, so the
                // row shows as selected.
                if (klength == j) {
                    textView.setSelected(true);
                }
            } else {
                KeyValue keyValue = (KeyValue) mContent.elementAt(position);
                if (keyValue != null) {
                    if (keyValue.isChecked()) {
                        textView.setSelected(true);
                        // This runs each time a checked row is bound, not only when its state
                        // changes.
                        if (peizhiView != null) {
                            peizhiView.addPeizhiValue(keyValue);
                        }
                    }
                    textView.setText(keyValue.getKey());
                    convertView.setTag(R.id.peizhi_obj, keyValue);
                    convertView.setTag(keyValue.getKey());
                }
            }
        return convertView;
    }

    @Override
    public KeyValue getItem(int position) {
        return (KeyValue) mContent.get(position);
    }

    @Override
    public int getCount() {
        if (mContent == null || mContent.isEmpty()) {
            return 0;
        }
        // For example, 4 entries produce 5 rows; an empty or null vector produces no rows at all,
        // including no "全部" row.
        return mContent.size() + 1;
    }
}
