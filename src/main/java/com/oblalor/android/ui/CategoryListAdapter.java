package com.oblalor.android.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.data.model.MatchedCategory;
import com.oblalor.android.lib.ui.ContentAdapter;

/**
 * 搜索结果的类别列表：每行是大类名和帖子数，下面列出最多 maxSubcategories 个匹配的小类；
 * selectedCategoryId 的一行显示为选中（activated）。
 */
public class CategoryListAdapter extends ContentAdapter {

    public int selectedCategoryId = -1;

    private final int maxSubcategories;

    public CategoryListAdapter(Context context, int maxSubcategories) {
        super(context);
        this.maxSubcategories = maxSubcategories;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_search_summary, parent, false);
        }
        MatchedCategory category = (MatchedCategory) getItem(position);
        ((TextView) convertView.findViewById(R.id.item_title)).setText(category.name + "（" + category.getPostCount() + "）");
        StringBuilder names = new StringBuilder();
        // With maxSubcategories 2 and subcategories A, B, C the line reads "A、B". No
        // subcategories, or a limit of 0, hides it.
        for (int i = 0; i < category.subcategories.size() && i < maxSubcategories; i++) {
            names.append(i == 0 ? "" : "、").append(category.subcategories.get(i).name);
        }
        TextView desc = (TextView) convertView.findViewById(R.id.item_desc);
        desc.setText(names);
        desc.setVisibility(names.length() == 0 ? View.GONE : View.VISIBLE);
        // Set on every bind so recycled rows drop an old selection. The default -1 selects no row
        // unless a category has id -1.
        convertView.setActivated(category.getCategoryId() == selectedCategoryId);
        return convertView;
    }
}
