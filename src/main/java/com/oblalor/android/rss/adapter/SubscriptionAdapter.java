package com.oblalor.android.rss.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.lib.ui.ContentAdapter;
import com.oblalor.android.rss.control.RssMainActivity;
import com.oblalor.android.rss.data.Subscription;

/**
 * 订阅列表：每行是订阅条件和它的更新情况，“修改”进入筛选页，长按删除。
 */
public final class SubscriptionAdapter extends ContentAdapter {

    final RssMainActivity activity;

    public SubscriptionAdapter(Context context, RssMainActivity activity) {
        super(context);
        this.activity = activity;
    }

    /** 长按一行确认删除这条订阅 */
    public void attachTo(ListView listView) {
        // Returning true consumes the long press, so no item click follows it.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                activity.confirmDelete((Subscription) getItem(position));
                return true;
            }
        });
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without attaching, because the ListView adds the row itself.
            convertView = mInflater.inflate(R.layout.item_rss_subscription, parent, false);
        }
        final Subscription subscription = (Subscription) getItem(position);
        // Category "Phones", keyword "red" and city "Beijing" give "Phones red（Beijing）". A null
        // category starts empty; an empty keyword or a null city is skipped.
        StringBuilder title = new StringBuilder(subscription.categoryName == null ? "" : subscription.categoryName);
        if (subscription.keyword != null && subscription.keyword.length() > 0) {
            title.append(" ").append(subscription.keyword);
        }
        if (subscription.cityName != null) {
            title.append("（").append(subscription.cityName).append("）");
        }
        ((TextView) convertView.findViewById(R.id.rss_item_title)).setText(title);
        ((TextView) convertView.findViewById(R.id.rss_item_update)).setText(subscription.displayText);
        // Set on every call because a recycled row may have shown another subscription; the final
        // local binds this row's own.
        convertView.findViewById(R.id.rss_item_edit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activity.openFilterActivity(subscription);
            }
        });
        return convertView;
    }
}
