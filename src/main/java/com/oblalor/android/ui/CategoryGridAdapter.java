package com.oblalor.android.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.data.ImageManager;
import com.oblalor.android.data.ImageTask;
import com.oblalor.android.data.model.SectionItem;
import com.oblalor.android.lib.ui.ContentAdapter;

import java.util.Vector;

/**
 * 类目首页运营区（区块类型 1，带副标题）和小类区（类型 3）的格子：图标、名称；每格的 tag 是它的 SectionItem。
 */
public final class CategoryGridAdapter extends ContentAdapter {
    private int categoryId;
    private int sectionType;

    public CategoryGridAdapter(Context context, Vector<SectionItem> items) {
        super(context, items);
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setSectionType(int sectionType) {
        this.sectionType = sectionType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_section_category_grid, parent, false);
        }
        SectionItem item = (SectionItem) getItem(position);
        // Reset on every bind, because a recycled cell would otherwise keep an older item as its
        // tag.
        convertView.setTag(item);
        ((TextView) convertView.findViewById(R.id.section_item_name)).setText(item.getName());
        TextView subtitle = (TextView) convertView.findViewById(R.id.section_item_subtitle);
        subtitle.setText(item.getSubtitle());
        // Set on every bind because a recycled cell may have shown a subtitle. Only section type 1
        // shows one, and only when it is non-empty.
        subtitle.setVisibility(sectionType == 1 && !TextUtils.isEmpty(item.getSubtitle()) ? View.VISIBLE : View.GONE);
        ImageView icon = (ImageView) convertView.findViewById(R.id.section_item_icon);
        if (item.getImageUrl() != null) {
            ImageTask task = new ImageTask();
            task.imageUrl = item.getImageUrl();
            task.cacheDirName = "actionImage";
            // Shows post_list_thumb_loading while loading and post_list_noimg on failure.
            ImageManager.getInstance().display(task, icon, R.drawable.post_list_thumb_loading, R.drawable.post_list_noimg);
        } else {
            // Without an image URL, categoryId 5 gets icon_fuwu and every other category gets
            // icon_others.
            icon.setImageResource(categoryId == 5 ? R.drawable.icon_fuwu : R.drawable.icon_others);
        }
        return convertView;
    }
}
