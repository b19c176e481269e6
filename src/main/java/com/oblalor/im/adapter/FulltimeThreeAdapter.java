package com.oblalor.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.lib.ui.ContentAdapter;
import com.oblalor.model.SubCategory;

/**
 * 群职位选择的第三级: 一页十二格, 每格一个 SubCategory
 */
public final class FulltimeThreeAdapter extends ContentAdapter {

    public FulltimeThreeAdapter(final Context context) {
        super(context);
    }

    @Override
    public final View getView(final int pos, View view, final ViewGroup parent) {
        if (null == view) {
            view = mInflater.inflate(R.layout.fulltime_three_item_view, null);
        }
        ((TextView) view.findViewById(R.id.item_text)).setText(((SubCategory) mContent.elementAt(pos)).name);
        // Three cells per row: positions 2, 5 and 8 end a row and show no divider.
        view.findViewById(R.id.item_divider).setVisibility(pos % 3 == 2 ? View.GONE : View.VISIBLE);
        return view;
    }
}
