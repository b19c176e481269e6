package com.oblalor.im.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.lib.ui.ContentAdapter;
import com.oblalor.model.CategoryItem;

/**
 * 群职位选择的第二级: 三列格子, 每格一个 CategoryItem, 行的 tag 是它(点击时读出)
 */
public final class FulltimeSecondAdapter extends ContentAdapter {

    public FulltimeSecondAdapter(final Activity activity) {
        super(activity);
    }

    @Override
    public final View getView(final int pos, View view, final ViewGroup parent) {
        // Views are reused, so text, tag and divider are set on every call and nothing stale
        // remains.
        if (null == view) {
            view = mInflater.inflate(R.layout.fulltime_second_item_view, null);
        }
        // pos indexes mContent directly, and every element must be a CategoryItem or the cast
        // fails.
        CategoryItem item = (CategoryItem) mContent.elementAt(pos);
        view.setTag(item);
        ((TextView) view.findViewById(R.id.item_text)).setText(item.name);
        // 每行第三格不画分隔线
        view.findViewById(R.id.item_divider).setVisibility(pos % 3 == 2 ? View.GONE : View.VISIBLE);
        return view;
    }
}
