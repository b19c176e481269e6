/*
 * Adapts a list of KeyValue entries for a spinner. The closed spinner and the drop-down list use
 * separate layouts. An empty key is shown as "请选择" in the drop-down list but as blank text in the
 * closed spinner. The flag picks the text colour scheme for the closed view.
 */
package com.oblalor.android.publish.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.data.model.KeyValue;

import java.util.ArrayList;

/**
 * Spinner展开点击显示的adapter<br>
 * 点击弹出列表效果的adapter
 * 
 */
public class SpinnerAdapter extends BaseAdapter {
    private Context mContext;
    private int mItemLayoutID;
    private int mSpinnerLayoutID;
    private LayoutInflater mInflater;
    private ArrayList<KeyValue> mSpinnerDatas;
    /**
     * A flag of 1 gives a deep-gray colour list at 15sp, 0 gives a pink colour list, and any other
     * value keeps the layout's own styling.
     */
    private int mflag;

    public SpinnerAdapter(Context context, int dropdownItemID,
            int selectedItemID, ArrayList<KeyValue> spinnerDatas, int flag) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mItemLayoutID = dropdownItemID;
        mSpinnerLayoutID = selectedItemID;
        mSpinnerDatas = spinnerDatas;
        mflag = flag;
    }

    // 得到adapter总条目数
    @Override
    public int getCount() {
        // A null or empty list counts as zero items.
        return mSpinnerDatas != null && mSpinnerDatas.size() > 0 ? mSpinnerDatas
                .size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // The item is the entry's key, not the KeyValue itself.
        return mSpinnerDatas.get(position).getKey();
    }

    @Override
    public long getItemId(int position) {
        // The row id is the entry's getSize() value.
        return mSpinnerDatas.get(position).getSize();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new view is inflated for each call, without reusing convertView.
        TextView spinnerView = (TextView) mInflater.inflate(mSpinnerLayoutID,
                null);
        // For example, an empty key becomes "请选择" through getFixShowText, which then matches and
        // is replaced by "", so the closed spinner shows nothing. A key that is literally "请选择" is
        // blanked the same way.
        spinnerView.setText(getFixShowText(mSpinnerDatas.get(position).getKey())
                .equals("请选择") ? "" : getFixShowText(mSpinnerDatas.get(position)
                .getKey()));
        // Lets the colour state list follow the parent spinner's pressed and selected states.
        spinnerView.setDuplicateParentStateEnabled(true);
        if (mflag == 1) {
            spinnerView.setTextColor(mContext.getResources().getColorStateList(
                    R.color.text_color_deepgray_turn_white));
            spinnerView.setTextSize(15);
        } else if (mflag == 0) {
            spinnerView.setTextColor(mContext.getResources().getColorStateList(
                    R.color.text_color_pink_turn_white_m));
        }
        return spinnerView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView spinnerDropDownView = null;
        // A recycled view is reused only if it is a TextView; otherwise the drop-down item layout
        // is inflated.
        if (convertView != null && convertView instanceof TextView) {
            spinnerDropDownView = (TextView) convertView;
        } else {
            spinnerDropDownView = (TextView) mInflater.inflate(mItemLayoutID,
                    parent, false);
        }
        spinnerDropDownView.setText(getFixShowText(mSpinnerDatas.get(position)
                .getKey()));
        return spinnerDropDownView;
    }

    private CharSequence getFixShowText(CharSequence text) {
        // A null or empty text becomes the "请选择" placeholder.
        return TextUtils.isEmpty(text) ? "请选择" : text;
    }
}
