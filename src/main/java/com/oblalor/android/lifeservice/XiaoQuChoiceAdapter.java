package com.oblalor.android.lifeservice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.data.district.District;
import com.oblalor.android.data.district.SubDistrict;
import com.oblalor.android.data.xiaoqu.XiaoQuDetail;
import com.oblalor.android.lib.ui.ContentAdapter;

import java.util.Vector;

/**
 * 选小区的一级列表：type 0 区域、1 街道、2 小区、-1000 搜索结果（小区带地址）。
 */
final class XiaoQuChoiceAdapter extends ContentAdapter {
    /**
     * type must match the class of the items: 0 District, 1 SubDistrict, anything else XiaoQu. A
     * mismatch throws ClassCastException in getView.
     */
    private final int type;

    XiaoQuChoiceAdapter(Context context, Vector<?> items, int type) {
        super(context, items);
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_xiaoqu_choice, parent, false);
        }
        Object item = getItem(position);
        TextView name = (TextView) convertView.findViewById(R.id.xiaoqu_choice_name);
        TextView address = (TextView) convertView.findViewById(R.id.xiaoqu_choice_address);
        // The address is hidden on every row first, so a recycled search row does not keep showing
        // an old address.
        address.setVisibility(View.GONE);
        if (type == 0) {
            name.setText(((District) item).name);
        } else if (type == 1) {
            name.setText(((SubDistrict) item).name);
        } else {
            XiaoQuDetail.XiaoQu xiaoQu = (XiaoQuDetail.XiaoQu) item;
            name.setText(xiaoQu.name);
            // Only search rows (-1000) show the address; type 2 rows show just the name.
            if (type == -1000) {
                address.setText(xiaoQu.address);
                address.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }
}
