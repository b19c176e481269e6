package com.oblalor.android.rss.control;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.oblalor.android.DataCore;
import com.oblalor.android.control.RssPostListActivity;
import com.oblalor.android.rss.data.Subscription;

/** 打开一条订阅更新到的帖子列表 */
final class SubscriptionItemClickListener implements AdapterView.OnItemClickListener {
    private final RssMainActivity activity;

    SubscriptionItemClickListener(RssMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Subscription subscription = (Subscription) activity.adapter.getItem(position);
        if (subscription == null) {
            return;
        }
        Intent intent = new Intent(activity, RssPostListActivity.class);
        // The intent carries the key returned by DataCore.putWithGeneratedKey, not the
        // subscription object itself.
        intent.putExtra("extra_subscriber", DataCore.putWithGeneratedKey(subscription));
        // The list page's title is the subscription's category name.
        intent.putExtra("extra_title", subscription.categoryName);
        activity.startActivity(intent);
    }
}
