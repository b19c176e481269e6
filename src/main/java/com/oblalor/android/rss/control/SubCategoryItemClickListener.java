package com.oblalor.android.rss.control;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.oblalor.android.control.MoreFilterActivity;
import com.oblalor.android.data.catalog.CategoryNode;
import com.oblalor.android.data.catalog.FilterCategory;

/** 选定小类后进入筛选页设定订阅条件 */
final class SubCategoryItemClickListener implements AdapterView.OnItemClickListener {
    private final RssSubCategroyActivity activity;

    SubCategoryItemClickListener(RssSubCategroyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = activity.adapter.getItem(position);
        Intent intent = new Intent(activity, MoreFilterActivity.class);
        intent.putExtra(MoreFilterActivity.FROM_RSS, true);
        // The first-level category always comes from the current page, whatever kind of row was
        // tapped.
        intent.putExtra("extra_category_id", activity.category.getId());
        if (item instanceof FilterCategory) {
            FilterCategory sub = (FilterCategory) item;
            intent.putExtra("extra_subcategory_id", sub.getId());
            intent.putExtra("extra_category_name", sub.getName());
        } else if (item instanceof CategoryNode) {
            // 二手物品按标签（base_tag）订阅
            CategoryNode tag = (CategoryNode) item;
            // -1 marks a tag subscription, whose tag value travels in "extra_tag_id" instead.
            intent.putExtra("extra_subcategory_id", -1);
            intent.putExtra("extra_tag_id", tag.value);
            intent.putExtra("extra_category_name", tag.label);
        } else {
            // Rows of any other type open nothing.
            return;
        }
        activity.startActivity(intent);
    }
}
