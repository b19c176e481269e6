package com.oblalor.android.rss.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.rss.control.RssMainActivity;
import com.oblalor.android.rss.data.Subscription;

import java.util.Vector;

/**
 * 订阅列表：每行是订阅条件和它的更新情况，“修改”进入筛选页，长按删除。
 */
public final class SubscriptionAdapter extends BaseAdapter {

    private final LayoutInflater inflater;

    final RssMainActivity activity;

    private Vector<Subscription> subscriptions = new Vector<Subscription>();

    public SubscriptionAdapter(Context context, RssMainActivity activity) {
        this.inflater = LayoutInflater.from(context);
        this.activity = activity;
    }

    public void setSubscriptions(Vector<Subscription> subscriptions) {
        this.subscriptions = subscriptions;
        notifyDataSetChanged();
    }

    /** 长按一行确认删除这条订阅 */
    public void attachTo(ListView listView) {
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                activity.confirmDelete((Subscription) getItem(position));
                return true;
            }
        });
    }

    @Override
    public int getCount() {
        return subscriptions == null ? 0 : subscriptions.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < getCount() ? subscriptions.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_rss_subscription, parent, false);
        }
        final Subscription subscription = (Subscription) getItem(position);
        StringBuilder title = new StringBuilder(subscription.categoryName == null ? "" : subscription.categoryName);
        if (subscription.keyword != null && subscription.keyword.length() > 0) {
            title.append(" ").append(subscription.keyword);
        }
        if (subscription.cityName != null) {
            title.append("（").append(subscription.cityName).append("）");
        }
        ((TextView) convertView.findViewById(R.id.rss_item_title)).setText(title);
        ((TextView) convertView.findViewById(R.id.rss_item_update)).setText(subscription.displayText);
        convertView.findViewById(R.id.rss_item_edit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activity.openFilterActivity(subscription);
            }
        });
        return convertView;
    }
}
