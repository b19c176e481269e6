/*
 * List adapter for the dropdown in DropdownWindow: each row is inflated from
 * titlebar_popup_window_item and shows the remark of the ReplyInfo at its position.
 */
package com.oblalor.android.dingdong.ui2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.model.ReplyInfo;

import java.util.ArrayList;

/**
 * 通用，带标题弹出窗口视图适配器
 */
public final class TitlePopupAdapter extends BaseListAdapter {

    public TitlePopupAdapter(Context context, ArrayList<ReplyInfo> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // The row's TextView is stored as the view tag, so recycled rows skip findViewById and
        // just read the tag. getItem must return a ReplyInfo for the cast to hold.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.titlebar_popup_window_item, null);
            textView = (TextView) convertView.findViewById(R.id.item_text_view);
            convertView.setTag(textView);
        }
        textView = (TextView) convertView.getTag();
        ReplyInfo info = (ReplyInfo) getItem(position);
        textView.setText(info.getRemark());
        return convertView;
    }
}
