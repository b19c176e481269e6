/*
 * Adapts a list of publish tabs, where each row shows an icon looked up by category id in a static
 * table, plus the category's name and extra text. The row's view is tagged with its
 * FilterCategory.
 */
package com.oblalor.android.ui;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.data.catalog.FilterCategory;
import com.oblalor.android.lib.ui.ContentAdapter;

public final class PublishTabAdapter extends ContentAdapter {
    /**
     * Maps a FilterCategory id, negative or positive, to its icon. Several ids share one drawable,
     * for example -2, 4 and 5, or 3 and 8.
     */
    private static SparseIntArray iconMap;
    static {
        iconMap = new SparseIntArray();
        iconMap.put(-1, R.drawable.icon_same_city_make_friend);
        iconMap.put(-2, R.drawable.publish_ic_lifestyle);
        iconMap.put(-3, R.drawable.icon_same_city_make_friend);
        iconMap.put(-4, R.drawable.icon_agent_publish);
        iconMap.put(-5, R.drawable.publish_icon_jianli);

        iconMap.put(1, R.drawable.publish_icon_pet_sale);
        iconMap.put(2, R.drawable.publish_icon_full_time_job_rss);
        iconMap.put(3, R.drawable.icon_part_time_job_rss);
        iconMap.put(4, R.drawable.publish_ic_lifestyle);

        iconMap.put(5, R.drawable.publish_ic_lifestyle);

        iconMap.put(6, R.drawable.publish_icon_car_sale_rss);
        iconMap.put(7, R.drawable.publish_icon_home_sale_rss);
        iconMap.put(9, R.drawable.icon_education_training);
        iconMap.put(10, R.drawable.publish_icon_ticket_sale);
        iconMap.put(12, R.drawable.icon_same_city_activitie);
        iconMap.put(14, R.drawable.publish_icon_second_hand_goods_rss);

        iconMap.put(8, R.drawable.icon_part_time_job_rss);
        iconMap.put(11, R.drawable.publish_icon_full_time_job_rss);
    }

    public PublishTabAdapter(Context context) {
        super(context);
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        View contentView = convertView;
        if (contentView == null) {
            // New rows are inflated with no parent, so the root layout parameters from the row
            // layout are not applied. Recycled views are reused as they are.
            contentView = LayoutInflater.from(mContext).inflate(R.layout.item_pub_tab, null);
        }
        final ImageView iconView = (ImageView) contentView.findViewById(R.id.pub_tab_icon);
        final TextView textView = (TextView) contentView.findViewById(R.id.pub_tab_cate_name);
        final TextView extraView = (TextView) contentView.findViewById(R.id.pub_tab_cate_description);

        // mContent is read by position with elementAt, and each element must be a FilterCategory.
        FilterCategory cate = (FilterCategory) mContent.elementAt(position);
        // SparseIntArray.get returns 0 for an id with no entry, such as 13, and
        // setImageResource(0) leaves the icon empty.
        iconView.setImageResource(iconMap.get(cate.getId()));
        textView.setText(cate.getName());
        extraView.setText(cate.getExtra());

        contentView.setTag(cate);

        return contentView;
    }
}
